/*
 * Lazily builds one shared instance that parses the countries string array of "CODE=Name" entries
 * into parallel code and name arrays plus a code-to-index map. Lookups convert between code, name
 * and index. Failed lookups return "US", an empty string or null depending on the method. The
 * Application argument is used only on the first call.
 */
package ro.lanbelia.android.chinesepoker.online.views;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import ro.lanbelia.android.chinesepoker.online.beta.R;

public class CountryManager {
	private static CountryManager instance = null;
	
	public static CountryManager getInstance(Application app) {
		if(instance==null)
			instance = new CountryManager(app);
		
		return instance;
	}
	
	private static final String DEFAULT_COUNTRY_CODE = "US";
	
	private final String[] countryCodes, countryNames;
	private final Map<String, Integer> indicesByCode;
	
	private CountryManager(Application app) {
		String[] countres = app.getResources().getStringArray(R.array.countries);
		
		countryCodes = new String[countres.length];
		countryNames = new String[countres.length];
		
		indicesByCode = new HashMap<String, Integer>();
		
		for(int i=0; i<countres.length; i++) {
			// The limit of 2 splits only at the first '=', so names may contain '='. A duplicate
			// code maps to its last index.
			String[] countryElements = countres[i].split("=", 2);
			String code = countryElements[0];
			String name = countryElements[1];
			
			countryCodes[i] = code;
			countryNames[i] = name;
			
			indicesByCode.put(code, i);
		}
	}
	
	/**
	 * Returns the internal array itself, in the same order as the indices used by getCodeByIndex.
	 */
	public String[] getCountryNames() {
		return countryNames;
	}
	
	public String getCountryByCode(String code) {
		// The lookup key is upper-cased, so only codes stored in upper case can match.
		Integer idx = indicesByCode.get(code.toUpperCase());
		if(idx==null || idx<0 || idx>=countryNames.length)
			return "";
		
		return countryNames[idx];
	}
	
	public String getCodeByIndex(int idx) {
		if(idx<0 || idx>=countryCodes.length)
			return DEFAULT_COUNTRY_CODE;
		
		return countryCodes[idx];
	}
	
	public String getCodeByName(String name) {
		for(int i=0; i<countryNames.length; i++)
			if(countryNames[i].equals(name))
				return countryCodes[i];
		
		return null;
	}

	public int getIndexOfCode(String code) {
		Integer idx = indicesByCode.get(code.toUpperCase());
		if(idx==null)
			return code.toUpperCase().equals(DEFAULT_COUNTRY_CODE) ? 0 : getIndexOfCode(DEFAULT_COUNTRY_CODE);
		
		return idx;
	}
}
