/*
 * Shows the logged-in user's mail, last name and first name from the stored Account, and lets the
 * user close the screen or log out. onCreate reads the Account once through
 * StreamingApplication.getAccount, then fills the labels or hides the rows for empty names.
 * onClick routes the logout and close buttons.
 */
package com.bradezo.streamingillimite.activites;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradezo.streamingillimite.R;
import com.bradezo.streamingillimite.StreamingApplication;
import com.bradezo.streamingillimite.models.Account;

public class AccountActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "AccountActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        // Fonts
        Typeface laoFace = Typeface.createFromAsset(getAssets(), "fonts/lao.ttf");

        // Header
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setTypeface(laoFace);
        headerTitle.setText(getResources().getString(R.string.title_activity_account));
        ImageButton btnClose = (ImageButton) findViewById(R.id.header_btn_close);
        btnClose.setOnClickListener(this);

        // Info labels
        TextView textMail = (TextView) findViewById(R.id.text_mail);
        TextView mail = (TextView) findViewById(R.id.mail);
        TextView textName = (TextView) findViewById(R.id.text_name);
        TextView name = (TextView) findViewById(R.id.name);
        TextView textFirstName = (TextView) findViewById(R.id.text_first_name);
        TextView firstName = (TextView) findViewById(R.id.first_name);
        Button btnLogout = (Button) findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);

        // Assign fonts
        textMail.setTypeface(laoFace);
        mail.setTypeface(laoFace);
        textName.setTypeface(laoFace);
        name.setTypeface(laoFace);
        textFirstName.setTypeface(laoFace);
        firstName.setTypeface(laoFace);
        btnLogout.setTypeface(laoFace);

        // Populate infos
        Account account = ((StreamingApplication)getApplication()).getAccount();

        // Set mail
        String userMail = account.getMailUser();
        // An empty mail falls back to the getDveLoginUser value, so the row shows that login
        // instead of nothing.
        if(userMail.isEmpty()) {
            userMail = account.getDveLoginUser();
        }
        mail.setText(userMail);

        // Set name
        String userName = account.getLastNameUser();
        // An empty last name hides its divider and container instead of leaving a blank row.
        if(userName.isEmpty())
        {
            hideName();
        }
        else{
            name.setText(userName);
        }

        // The value from getFirstNameUser fills the first_name view. When it is empty,
        // hideFirstName removes the last_name_container rows.
        String userFirstName = account.getFirstNameUser();
        if(userFirstName.isEmpty())
        {
            hideFirstName();
        }
        else{
            firstName.setText(userFirstName);
        }

        ((StreamingApplication)getApplication()).trackActivity(this);

    }


    /**
     * Hides both the name_divider image and name_container so the empty last name leaves no gap.
     */
    private void hideName(){
        ImageView divider = (ImageView) findViewById(R.id.name_divider);
        divider.setVisibility(View.GONE);
        LinearLayout container = (LinearLayout) findViewById(R.id.name_container);
        container.setVisibility(View.GONE);
    }

    private void hideFirstName(){
        ImageView divider = (ImageView) findViewById(R.id.last_name_divider);
        divider.setVisibility(View.GONE);
        LinearLayout container = (LinearLayout) findViewById(R.id.last_name_container);
        container.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View view) {
        switch(view.getId()) {

            // logout calls finish first, but finish only schedules the close, so trackLogOut still
            // runs afterwards.
            case R.id.btn_logout: {
                logout();

                ((StreamingApplication)getApplication()).trackLogOut();
            }
            break;
            case R.id.header_btn_close : {
                finish();
            } break;

        }
    }

    /**
     * StreamingApplication.logOut clears the stored id and profile and sends the logout dimension;
     * the screen then closes.
     */
    private void logout() {
        ((StreamingApplication)getApplication()).logOut();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Enters with a slide-down animation; onPause pairs it with a slide-up on leaving.
        overridePendingTransition(R.anim.slide_in_down, R.anim.no_annimation);
    }

    @Override
    protected void onPause() {
        super.onPause();

        overridePendingTransition(R.anim.no_annimation, R.anim.slide_out_up);
    }
}
