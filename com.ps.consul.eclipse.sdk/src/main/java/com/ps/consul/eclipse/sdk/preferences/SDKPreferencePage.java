/*
 * Eclipse preference page that edits one boolean setting, keyed "showinvisiblepropflag", as a
 * checkbox inside a titled group, backed by the UI plugin's preference store. JFace calls
 * createFieldEditors to build the page, then loads and saves each added editor against the store
 * bound in the constructor.
 */
package com.ps.consul.eclipse.sdk.preferences;

import com.ps.consul.eclipse.sdk.exampleswizzards.Messages;
import com.ps.consul.eclipse.ui.UiPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SDKPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	
	public SDKPreferencePage() {
		super(GRID);
		// The store is bound here so it is set before JFace initializes the field editors.
		setPreferenceStore(UiPlugin.getDefault().getPreferenceStore());
	}
	
	private FieldEditor createFieldEditor(String name, String label, Composite composite) {
		return new BooleanFieldEditor(name, label, composite);
	}
	
	public void createFieldEditors() {
		Group g = new Group(getFieldEditorParent(), SWT.NONE);
		g.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		g.setText(Messages.SDKPreferencePage_0);
		g.setLayout(new GridLayout());
		
		// The checkbox sits in its own composite inside the group.
		Composite layer = new Composite(g, SWT.NONE);
		addField(createFieldEditor("showinvisiblepropflag", Messages.SDKPreferencePage_1,layer));
		
	}

	/**
	 * Nothing to set up, because the constructor already binds the store.
	 */
	public void init(IWorkbench workbench) {
	}

}
