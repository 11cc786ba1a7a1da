/*
 * Replaces a notice that contains cenz, in any letter case, with a randomly chosen line from the
 * cenz.json asset array; any other notice is returned unchanged. For example, "CENZ" and "Cenz
 * text" both get a random asset line.
 */
package ru.pelnetor.hto.android.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class CenzAssetsController {
	
	private static Random randomGenerator = new Random();

	public static final String handleCenz(Context context, String notice){
		String notice2use = null;
		if (notice.toLowerCase().contains("CENZ".toLowerCase())){
			byte[] buffer = null;
					try {
						InputStream is = context.getAssets().open("cenz.json");
						// The buffer is sized from available() and filled by a single read, so the
						// whole asset is taken in one call.
						int size = is.available();
						buffer = new byte[size];
						is.read(buffer);
						is.close();
						
					} catch (IOException ex) {
						L.e(ex);
					}
					
			String json = new String(buffer);
		
			//take as Array
			Type type = new TypeToken<ArrayList<String>>(){}.getType();
			ArrayList<String> itemList = new Gson().fromJson(json, type);
			
			//take single random value
			notice2use = itemList.get(randomGenerator.nextInt(itemList.size()));
		} else {
			notice2use = notice;
		}
		return notice2use;
    }

	
}
