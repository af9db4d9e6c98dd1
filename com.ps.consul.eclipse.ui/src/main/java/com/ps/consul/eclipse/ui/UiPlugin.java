/*
 * Holds the running UI plugin in a static field from start to stop, with getDefault returning null
 * outside that window. It gives callers the inherited preference store and one ImageManager made
 * with the instance.
 */
package com.ps.consul.eclipse.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * 	The UI plugin: its preference store and its images
 *
 */
public class UiPlugin extends AbstractUIPlugin {
	private static UiPlugin plugin = null;
	/**
	 * Created once per plugin instance, so every caller of getImageManager shares it.
	 */
	private final ImageManager m_ImageManager = new ImageManager();
	//---------------------------------------------------------------------
	@Override
	public void start(final BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}
	//---------------------------------------------------------------------
	@Override
	public void stop(final BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault stops returning an instance that is shutting
		// down.
		plugin = null;
		super.stop(context);
	}
	//---------------------------------------------------------------------
	public static UiPlugin getDefault() {
		return plugin;
	}
	//---------------------------------------------------------------------
	public ImageManager getImageManager() {
		return m_ImageManager;
	}
	//---------------------------------------------------------------------
}
