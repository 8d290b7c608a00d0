package com.solvodor.iclient.util;

import com.solvodor.iclient.log.Logger;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * name and value seperated by two chars, like name:value|name2:value2 seperator
 * of name and value seperator of fields
 * 
 */
public class SeprateVar {

	/* --- Fields ------------------------------------------------------- */

	private char fieldSep = '|'; // default name field seperator
	private char valueSep = ':'; // default value field seperator
	private String emptyRecord; // empty record string;
	private Hashtable fieldTable; // fields table
	private final int STATE_NAME = 0; // parsing state:parsing field name
	private final int STATE_VALUE = 1; // parsing state:parsing field value
	private final int STATE_IDLE = 2; // parsing state:waiting for the first field

	private void initEmptyRecord() {
		// With the default separators this is "|:|", the text toString produces for an empty
		// table.
		emptyRecord = "" + fieldSep + valueSep + fieldSep;
	}

	public SeprateVar(String vars) throws Exception {
		initEmptyRecord();
		fieldTable = new Hashtable();
		parse(vars);
	}

	public SeprateVar() {
		initEmptyRecord();
		fieldTable = new Hashtable();
	}

	public void setFieldSep(char fsep) {
		fieldSep = fsep;
	}

	public String getField(String name) {
		// Field names are case-insensitive because every key is stored lower-cased; a null name
		// throws.
		return (String) fieldTable.get(name.toLowerCase());
	}

	public void removeField(String name){
		fieldTable.remove(name.toLowerCase());
	}
	
	public SeprateVar setField(String fieldName, String value) {
		fieldTable.put(fieldName.toLowerCase(), value);
		return this;
	}

	public SeprateVar parse(String vars) throws Exception {
		int eoff;
		// getVars returns -1 on success and otherwise the offset where the error was found.
		if ((eoff = getVars(vars)) >= 0) {
			throw new Exception("syntax error at offset [" + eoff + "]:"
					+ vars);
		}
		return this;
	}

	public void setValueSep(char vsep) {
		valueSep = vsep;
	}

	/**
	 * parse vars into the field table
	 * 
	 * @param: vars string
	 * @return: -1 , parsed (also for input shorter than 4 chars)
	 * @return: >= 0 , offset of the syntax error (0 for null input)
	 */
	public int getVars(String vars) {
		int errorOffset = 0;

		if (null == vars) {
			return errorOffset;
		}

		// The table is cleared before parsing, so a failed parse leaves the fields read before the
		// error and loses the earlier contents.
		fieldTable.clear();

		// now parsing vars
		// switch state machine
		// vars:fieldSep fvar [fieldSep+{fvar}] fieldSep
		// fvar:fname valuesep [fvalue]
		// fname: string
		// fvalue: string
		if (vars.length() < 4) {
			errorOffset = -1;
			return errorOffset;
		}

		StringBuffer svalue = new StringBuffer();
		StringBuffer sbname = new StringBuffer();
		String svars = vars;
		// A leading and a trailing fieldSep are added if missing, so "a:1" is parsed as "|a:1|".
		if (svars.charAt(0) != fieldSep)
			svars = fieldSep + svars;
		if (svars.charAt(svars.length() - 1) != fieldSep)
			svars = svars + fieldSep;
		char c2 = '\0';
		int len = svars.length();
		int state = STATE_IDLE;
		int i = 0;
		// The padding space makes the look-ahead at i+1 safe on the last character; len was taken
		// before it was added.
		svars = svars + " ";
		sbname.delete(0, sbname.length());
		sbname.delete(0, svalue.length());
		while (i < len) {
			char c = svars.charAt(i);
			if (c == fieldSep) {
				c2 = svars.charAt(i + 1);
				// A doubled separator is an escaped literal, e.g. "||" inside a value gives "|".
				if (c2 == c) { // escape fieldSep
					switch (state) {
					case STATE_NAME:
						sbname.append(c);
						break;
					case STATE_VALUE:
						svalue.append(c);
						break;
					default:
						break;
					}
					i = i + 2;
					continue;
				} else {
					// end of field
					i++;
					switch (state) {
					case STATE_VALUE:
						// A field is stored only when it closes in the value state with a
						// non-empty name; a name with no valueSep is an error.
						if (sbname.length() > 0) {
							fieldTable.put(sbname.toString().toLowerCase(),
									svalue.toString());
							sbname.delete(0, sbname.length());
							svalue.delete(0, svalue.length());
						} else {
							errorOffset = i;
							return errorOffset;
						}
						state = STATE_NAME;
						break;
					case STATE_IDLE:
						state = STATE_NAME;
						break;
					default:
						errorOffset = i;
						return errorOffset;
					}
				} // check fieldSep
			} else if (c == valueSep) {
				// The first valueSep splits name from value; later ones inside the value must be
				// doubled (e.g. "::" gives ":").
				if (state == STATE_NAME) { // first occurence of char
					// valueSep
					state = STATE_VALUE;
					i++;
				} else if (state == STATE_VALUE) { // second o.c.
					c2 = svars.charAt(i + 1);
					if (c2 == c) {
						svalue.append(c);
						i = i + 2;
					}
					else {
						errorOffset = i;
						return errorOffset;
					}
				} else { // error
					errorOffset = i;
					return errorOffset;
				}
			} else { // add value
				i++;
				switch (state) {
				case STATE_NAME:
					sbname.append(c);
					break;
				case STATE_VALUE:
					svalue.append(c);
					break;
				default:
					errorOffset = i;
					return errorOffset;
				}
			}
		}
		errorOffset = -1;
		return errorOffset;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		if (fieldTable.size() <= 0)
			return emptyRecord;
		String fs = "" + fieldSep;
		String vs = "" + valueSep;
		String esf = fs + fs;
		String esv = vs + vs;
		// Separators are wrapped in a character class so that regex metacharacters such as '|'
		// match literally. The replacement string is not quoted, so '$' or '\' as a separator
		// would misbehave.
		String fsPat = "[" + fs + "]";
		String vsPat = "[" + vs + "]";
		Enumeration e = fieldTable.keys();
		String fname;
		String fvalue;
		result.append(fieldSep);
		// Fields are written in Hashtable order, not insertion order.
		while (e.hasMoreElements()) {
			fname = (String) e.nextElement();
			// Names and values are escaped by doubling, which matches the way getVars reads them
			// back.
			String tmp = fname.replaceAll(fsPat, esf);
			tmp = tmp.replaceAll(vsPat, esv);
			result.append(tmp);
			result.append(valueSep);
			fvalue = (String) fieldTable.get(fname);
			tmp = fvalue.replaceAll(vsPat, esv);
			tmp = tmp.replaceAll(fsPat, esf);
			result.append(tmp);
			result.append(fieldSep);
		}
		return result.toString();
	}

	public void clear() {
		fieldTable.clear();
	}

	public SeprateVar assign(SeprateVar vars) {
		if (vars == null)
			return this;
		String name = null;
		fieldTable.clear();
		Enumeration e = vars.fields();
		while (e.hasMoreElements()) {
			name = (String) e.nextElement();
			// Keys from the other instance are already lower-cased, so they are copied unchanged.
			fieldTable.put(name, vars.getField(name));
		}
		return this;
	}

	public SeprateVar merge(SeprateVar vars) {
		if (vars == null)
			return this;
		String name = null;
		Enumeration e = vars.fields();
		while (e.hasMoreElements()) {
			name = (String) e.nextElement();
			// Unlike assign, existing fields are kept, and on a duplicate name the incoming value
			// wins.
			fieldTable.put(name, vars.getField(name));
		}
		return this;
	}

	public Enumeration fields() {
		return fieldTable.keys();
	}

	public int size() {
		return fieldTable.size();
	}

	public static void main(String argvs[]) {
		String vars = "|a1:::||b|a2:||::02|return:0|";
		String vars2 = "|b1:01|b2:02|return:12|";

		try {
			SeprateVar sv = new SeprateVar(vars);
			SeprateVar sv2 = new SeprateVar(vars2);
			System.out.println("=" + sv.getField("a1"));
			System.out.println("=" + sv2.getField("b2"));
		} catch (Exception e) {
			Logger.debug("iclient.test", e);
			System.out.println("error:" + e);
		}
	}
}
