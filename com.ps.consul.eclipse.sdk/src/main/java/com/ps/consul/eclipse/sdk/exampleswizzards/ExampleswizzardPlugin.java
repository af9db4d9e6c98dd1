/*
 * Keeps the running plugin instance in a static field from start to stop so getDefault can hand it
 * out; outside that window getDefault returns null.
 */
package com.ps.consul.eclipse.sdk.exampleswizzards;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * 	The SDK examples plugin, which ships the example zips in its examples folder
 *
 */
public class ExampleswizzardPlugin extends AbstractUIPlugin {
	private static ExampleswizzardPlugin plugin = null;
	//---------------------------------------------------------------------
	@Override
	public void start(final BundleContext context) throws Exception {
		// The instance is published only after the base plugin has started.
		super.start(context);
		plugin = this;
	}
	//---------------------------------------------------------------------
	@Override
	public void stop(final BundleContext context) throws Exception {
		// Cleared before super.stop, so callers stop getting the instance while it shuts down.
		plugin = null;
		super.stop(context);
	}
	//---------------------------------------------------------------------
	public static ExampleswizzardPlugin getDefault() {
		return plugin;
	}
	//---------------------------------------------------------------------
}
