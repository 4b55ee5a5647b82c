/*
 * Turns a movie detail JSON payload into a single Movie. startParsing expects a data array nested
 * inside a data object and passes that array's first element to getMovie. getMovie copies scalar
 * fields through Parser's lenient getters, then reads rubric ids, the first cover URL, the default
 * delivery URL and the first video version. Errors are printed, not thrown. An unparsable payload
 * yields an empty Movie, and a failure inside getMovie returns the Movie with only the fields set
 * before the failing step.
 */
package com.bradezo.streamingillimite.parsers;

import com.bradezo.streamingillimite.models.Movie;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailParser extends Parser {
	
	/**
	 * constants for WebService responses
	 */
	public static final String DATA = "data";
	
	public static final String ID_KEY = "ctt_id";
	public static final String TITLE_KEY = "ctt_label";	
	public static final String DURATION_KEY = "vod_duration";
	public static final String PRODUCTION_YEAR_KEY = "vod_prod_year";
	public static final String RESTRICTION_AGE_KEY = "ctt_warning_age";
	public static final String RESTRICTION_ID_KEY = "ctt_warning_id";
	public static final String DIRECTORS_KEY = "vod_director";
	public static final String ACTORS_KEY = "vod_actor";
	public static final String SYNOPSIS_KEY = "ctt_description";
	public static final String RUBRICS_KEY = "ctt_rub";
	public static final String COVER_URL_KEY = "ctt_cover_url";
	public static final String DELIVERY_URL = "ctt_delivery_url";
	/**
	 * Key looked up inside the ctt_delivery_url object, not at the top level.
	 */
	public static final String DELIVERY_DEFAULT_KEY = "default.m3u8";
	
	public static final String VIDEO_URL = "v_url";
	public static final String TYPE_KEY = "v_name";
	public static final String VIDEO_VERSION_INFO_KEY = "vod_version"; //array type
	public static final String VIDEO_FORMAT_KEY = "v_format";
	
	public MovieDetailParser() {
		super();
	}
	
	public Movie startParsing(String data){
		// This is the default returned when the payload cannot be parsed, so callers never receive
		// null.
		Movie movie= new Movie();
		try {
			JSONObject jsonRootObject = new JSONObject(data);
			// If either data level is missing, this throws and the empty Movie is returned.
			JSONArray jsonMainArray = jsonRootObject.getJSONObject(DATA).getJSONArray(DATA);
			JSONObject jObject = jsonMainArray.getJSONObject(0);
			movie = getMovie(jObject);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return movie;
	}
	
	private Movie getMovie(JSONObject jObject) {
		Movie mTempMovie = new Movie();
		try {
			
			mTempMovie.setId(getInt(jObject, ID_KEY));
			
			mTempMovie.setTitle(getString(jObject, TITLE_KEY));
			
			// getInt gives -1 for an absent key, so a missing vod_duration leaves length at -1.
			mTempMovie.setLength(getInt(jObject, DURATION_KEY));
			mTempMovie.setProductionYear(getInt(jObject, PRODUCTION_YEAR_KEY));
			
			mTempMovie.setRestrictionAge(getInt(jObject, RESTRICTION_AGE_KEY));
			mTempMovie.setRestrictionId(getInt(jObject, RESTRICTION_ID_KEY));
			
			mTempMovie.setDirectors(getString(jObject, DIRECTORS_KEY));
			mTempMovie.setActors(getString(jObject, ACTORS_KEY));
			
			mTempMovie.setSynopsis(getString(jObject, SYNOPSIS_KEY));
			
			// Unlike the getters above, these direct reads throw when a key is missing, which
			// leaves every later field unset.
			JSONArray jRubrics = jObject.getJSONArray(RUBRICS_KEY);
			ArrayList<Integer> rIds = new ArrayList<Integer>();
			for(int i=0;i<jRubrics.length();i++) {
				rIds.add(jRubrics.getInt(i));
			}
			mTempMovie.setRubricId(rIds);
			
			JSONArray coverUrls = jObject.getJSONArray(COVER_URL_KEY);
			// Only the first cover is kept, and an empty array throws here.
			String coverUrl = coverUrls.getString(0);
			mTempMovie.setCoverUrl(coverUrl);
						
			JSONObject deliveryObject = jObject.getJSONObject(DELIVERY_URL);
			String deliveryUrl = deliveryObject.getString(DELIVERY_DEFAULT_KEY);
			mTempMovie.setDeliveryUrl(deliveryUrl);
						
			JSONArray videoVersionInformationArray = jObject.getJSONArray(VIDEO_VERSION_INFO_KEY);
			// Only the first version supplies the type, format and video URL.
			JSONObject videoInformationObject = videoVersionInformationArray.getJSONObject(0);
			String videoType = getString(videoInformationObject, TYPE_KEY);
			mTempMovie.setType(videoType);
			String videoFormat = getString(videoInformationObject, VIDEO_FORMAT_KEY);
			mTempMovie.setVideoFormat(videoFormat);
			
			String videoUrl = getString(videoInformationObject, VIDEO_URL);
			mTempMovie.setVideoUrl(videoUrl);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mTempMovie;
	}
	
}
