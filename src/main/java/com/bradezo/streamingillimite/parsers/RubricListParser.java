/*
 * Converts a rubric listing into Rubric objects sorted by label, ignoring case. startParsing reads
 * the data array inside the data object and converts each element with convert. It then sorts
 * whatever was collected, even after a JSON error cut the loop short.
 */
package com.bradezo.streamingillimite.parsers;

import com.bradezo.streamingillimite.models.Rubric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RubricListParser extends Parser {
	

	/**
	 * constants for WebService responses
	 */
	public static final String RUB_ID_KEY = "rub_id";
	public static final String RUBRIC_LABEL_KEY = "rub_label";
	
	public RubricListParser() {
		super();
	}
	
	public ArrayList<Rubric> startParsing( String data){
		ArrayList<Rubric> rubrics= new ArrayList<Rubric>();
        
		try {
			JSONObject jsonRootObject = new JSONObject(data);
			JSONArray jsonMainArray = jsonRootObject.getJSONObject("data").getJSONArray("data");
			for (int i = 0; i < jsonMainArray.length(); i++) {
				JSONObject jObject = jsonMainArray.getJSONObject(i);
				rubrics.add(convert(jObject));
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		sort(rubrics);
		return rubrics;
	}
	
	
	
	/**
	 * Missing keys give id -1 and an empty label, so an incomplete entry is still kept.
	 */
	private Rubric convert(JSONObject jObject) {
		Rubric mTempRubric = new Rubric();
		try {
			mTempRubric.setId(getInt(jObject, RUB_ID_KEY));
			mTempRubric.setLabel(getString(jObject, RUBRIC_LABEL_KEY));				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mTempRubric;
	}
	
	private void sort(ArrayList<Rubric> rubrics) {
		Collections.sort(rubrics, new Comparator<Rubric>() {
			@Override
			public int compare(Rubric lhs, Rubric rhs) {
				// Ignoring case puts "apple" before "Zoo", whereas plain compareTo would put "Zoo"
				// first because uppercase letters sort lower.
				return lhs.getLabel().compareToIgnoreCase(rhs.getLabel());
			}
		});
		
	}
	
}
