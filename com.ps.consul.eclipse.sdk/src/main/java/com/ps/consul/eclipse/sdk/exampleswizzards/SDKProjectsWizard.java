/*
 * Passes a single example archive to the base wizard, so its selection page shows one row, checked
 * by default.
 */
package com.ps.consul.eclipse.sdk.exampleswizzards;

/**
 * 	Imports SDK example projects
 *
 */
public class SDKProjectsWizard extends BaseExampleWizard {
	//---------------------------------------------------------------------
	private static String[] zips = new String[] {
			"com.ps.pvesdk.examples.import.csv.pvproject.zip", //$NON-NLS-1$
		};
	//---------------------------------------------------------------------
	public SDKProjectsWizard() {
		super(zips);
	}
	//---------------------------------------------------------------------
}
