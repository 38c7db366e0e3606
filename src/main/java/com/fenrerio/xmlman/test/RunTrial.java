/*
 * Loads two b records from an inline document with a RecordSpec selecting /a/b and each record's c
 * attribute, then prints the resulting list.
 */
package com.fenrerio.xmlman.test;

import com.fenrerio.xmlman.RecordSpec;
import com.fenrerio.xmlman.XmlManager;

import java.util.List;

public class RunTrial {

	public static void main(String[] args) throws CloneNotSupportedException {
		List results = new XmlManager()
			.loadAsListsFromString(
				(("<a><b c=\"1\"/>") + "<b c=\"2\"/></a>")
				,
				new RecordSpec(
					"/a/b",
					new String[] {
						"@c"
					}
				) // RecordSpec
			) // loadAsListsFromString
		; // XmlManager
		System.out.println(results);
	} // main()

} // class
