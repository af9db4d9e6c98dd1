/*
 * Holds the localized wizard texts. NLS.initializeMessages runs once when the class loads and
 * fills each public static String from the key of the same name in the properties bundle named by
 * BUNDLE_NAME.
 */
package com.ps.consul.eclipse.sdk.exampleswizzards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ps.consul.eclipse.sdk.exampleswizzards.messages"; //$NON-NLS-1$

	public static String BaseExampleWizard_10;
	public static String BaseExampleWizard_11;
	public static String BaseExampleWizard_2;
	public static String BaseExampleWizard_3;
	public static String BaseExampleWizard_6;
	public static String BaseExampleWizard_7;
	public static String BaseExampleWizard_8;
	public static String BaseExampleWizard_9;
	public static String ProjectSelectionPage_0;
	public static String SDKPreferencePage_0;
	public static String SDKPreferencePage_1;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only the static fields are used, so the class is never instantiated.
	 */
	private Messages() {}
}
