/*
 * Offers six SDK plugin example archives, which the base wizard lists for selection and unpacks
 * from its examples folder into workspace projects.
 */
package com.ps.consul.eclipse.sdk.exampleswizzards;

/**
 * 	Imports SDK Plugin example projects
 *
 */
public class SDKPluginsWizard extends BaseExampleWizard {
	//---------------------------------------------------------------------
	private static String[] zips = new String[] {
			"com.ps.pvesdk.examples.detailseditor.zip", //$NON-NLS-1$
			"com.ps.pvesdk.examples.element.simpleeditor.zip", //$NON-NLS-1$
			"com.ps.pvesdk.examples.metrics.zip", //$NON-NLS-1$
			"com.ps.pvesdk.examples.import.csv.plugin.zip", //$NON-NLS-1$
			"com.ps.pvesdk.examples.modelvalidation.plugin.zip", //$NON-NLS-1$
			"com.ps.pvesdk.examples.modeling.eventhandler.plugin.zip", //$NON-NLS-1$
		};
	//---------------------------------------------------------------------
	public SDKPluginsWizard() {
		// Each name is looked up under the bundle's examples folder, and the project gets the name
		// without ".zip".
		super(zips);
	}
	//---------------------------------------------------------------------
}
