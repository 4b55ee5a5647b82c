/*
 * Parses a catalogue listing into Movies that carry only an id, rubric ids and the first cover
 * URL. startParsing walks the data array inside the data object in order. getMovie fills each
 * entry and handles its own JSON errors, so a bad entry is added partly filled rather than
 * dropped.
 */
package com.bradezo.streamingillimite.parsers;

import com.bradezo.streamingillimite.models.Movie;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListParser extends Parser {
	
	/**
	 * constants for WebService responses
	 */
	public static final String DATA = "data";
	public static final String CTT_RUB = "ctt_rub";
	public static final String CTT_ID = "ctt_id";
	public static final String CTT_COVER_URL = "ctt_cover_url";
	
	
	public MovieListParser() {
		super();
	}
	
	
	/**
	 * A malformed root or array stops the loop and returns the movies gathered so far, which may
	 * be none.
	 */
	public ArrayList<Movie> startParsing(String data){
		ArrayList<Movie> movies= new ArrayList<Movie>();
        
		try {
			JSONObject	jsonRootObject = new JSONObject(data);
			JSONArray jsonMainArray = jsonRootObject.getJSONObject(DATA).getJSONArray(DATA);
			for (int i = 0; i < jsonMainArray.length(); i++) {
				JSONObject jObject = jsonMainArray.getJSONObject(i);
				movies.add(getMovie(jObject));
			}
		
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return movies;
	}
	
	
	private Movie getMovie(JSONObject jObject) {
		Movie mTempMovie = new Movie();
		try {
			
			mTempMovie.setId(getInt(jObject, CTT_ID));
			
			JSONArray jRubrics = jObject.getJSONArray(CTT_RUB);
			ArrayList<Integer> rIds = new ArrayList<Integer>();
			for(int i=0;i<jRubrics.length();i++) {
				rIds.add(jRubrics.getInt(i));
			}
			mTempMovie.setRubricId(rIds);
			
			JSONArray coverUrls = jObject.getJSONArray(CTT_COVER_URL);
			// An empty cover array throws here, leaving that movie without a cover.
			String coverUrl = coverUrls.getString(0);
			mTempMovie.setCoverUrl(coverUrl);
			
		} catch (JSONException exp) {
			exp.printStackTrace();
		}
		return mTempMovie;
	}
	
	
}
