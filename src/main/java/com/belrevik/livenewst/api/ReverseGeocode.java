/*
 * Fetches a JSON array from the given URL and returns the location string of its first object,
 * falling back to N/A.
 */
package com.belrevik.livenewst.api;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverseGeocode {
	
	public static String getFromLocation(String url)
	{  
	         String result = "N/A";
	         String response;
	         
	        try {
	      	 response = CustomHttpClient.executeHttpGet(url);
	        } catch (Exception e)
	        {
	             e.printStackTrace();
	             // A failed request leaves N/A as the body, which JSONArray cannot parse, so the
	             // outer catch returns the N/A default.
	             response = "N/A";
	        }
	        try{
			 JSONArray jArray = new JSONArray(response);
			 // Only the first entry is read
			 for(int i=0;i<1;i++){ 
				 try {
         		JSONObject jObject = jArray.getJSONObject(i);
         		// Retrive JSON Objects
         		result = jObject.getString("location");
         	    } catch (Exception e) {
         		e.printStackTrace();
         		// An empty array, or a first object without location, returns N/A here.
         		return result;
         		}
         	} 
		}catch(Exception e)
		{ 
			System.out.println("result catch="+result); 
		} 
		return result; 
	} 

}
