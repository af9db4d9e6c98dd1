package com.ps.consul.eclipse.ui;

import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;

/**
 * 	Images of the UI plugin by key: the key VARIANTS_WIZ is the file icons/variants_wiz.png
 *
 */
public class ImageManager {
	//---------------------------------------------------------------------
	public ImageDescriptor getImageDescriptor(final String key) {
		return ResourceLocator.imageDescriptorFromBundle(getClass(),
				"icons/" + key.toLowerCase(Locale.ROOT) + ".png").orElse(null); //$NON-NLS-1$ //$NON-NLS-2$
	}
	//---------------------------------------------------------------------
}
