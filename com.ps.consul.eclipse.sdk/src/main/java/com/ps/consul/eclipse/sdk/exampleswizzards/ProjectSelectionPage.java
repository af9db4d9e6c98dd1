/*
 * Shows the archive names as a checkbox table, labelled without ".zip", with every row checked at
 * first. m_Checked mirrors the checked rows and is what getSelectedProjects hands to the wizard.
 * The check listener updates it when the user clicks a row. The select, deselect and negate
 * actions of the context menu update it by hand. The page is complete only while at least one row
 * is checked.
 */
package com.ps.consul.eclipse.sdk.exampleswizzards;

import com.ps.object.Logger;

import java.util.Arrays;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;

/**
 * Plugin selection page
 */
public class ProjectSelectionPage extends WizardPage {
	/**
	 * Context-menu actions: this one checks every row, DeselectAllAction unchecks every row, and
	 * NegateSelectionAction flips each row.
	 */
	private class SelectAllAction extends Action {
		public SelectAllAction() {
			super("Select All");
			setDescription(getToolTipText());
		}

		@Override
		public void run() {
			selectAllPlugins(true);
		}
	}

	private class DeselectAllAction extends Action {
		public DeselectAllAction() {
			super("Deselect All");
			setDescription(getToolTipText());
		}

		@Override
		public void run() {
			selectAllPlugins(false);
		}
	}

	private class NegateSelectionAction extends Action {
		public NegateSelectionAction() {
			super("Negate selection");
			setDescription(getToolTipText());
		}
		@Override
		public void run() {
			negateCheckedPlugins();
		}
	}
	/**
	 * Starts as the same zips array, matching the all-checked table, so the wizard gets every
	 * archive if nothing is changed; each later change replaces it with a new array of the checked
	 * names.
	 */
	private String[] m_Checked = null;
	private String[] m_Zips = null;
	/**
	 * Created in createControl; the actions and the check listener use it, and the menu that
	 * triggers the actions exists only once the table has been built.
	 */
	private CheckboxTableViewer m_TabView = null;

	/**
	 * Built once and added again each time the menu opens.
	 */
	private final SelectAllAction m_SelectAll = new SelectAllAction();

	private final DeselectAllAction m_DeselectAll = new DeselectAllAction();

	private final NegateSelectionAction m_Negate = new NegateSelectionAction();

	public ProjectSelectionPage(final String[] zips) {
		super(Messages.ProjectSelectionPage_0);
		m_Zips = zips;
		m_Checked = zips;
	}

	@Override
	public void createControl(final Composite parent) {
		try {
			Table table = new Table(parent, SWT.BORDER | SWT.CHECK);
			m_TabView = new CheckboxTableViewer(table);
			m_TabView.setContentProvider(new IStructuredContentProvider(){
				@Override
				public void dispose() {
				}
				@Override
				public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
				}
				@Override
				public Object[] getElements(final Object parent) {
					// The input is the String[] set in createControl, returned as is, so each
					// archive name becomes one row.
					return (Object[]) parent;
				}
			});
			m_TabView.setLabelProvider(new ITableLabelProvider() {
				@Override
				public Image getColumnImage(final Object element, final int columnIndex) {
					return null;
				}
				@Override
				public String getColumnText(final Object element, final int columnIndex) {
					// Example: "com.ps.pvesdk.examples.metrics.zip" is shown as
					// "com.ps.pvesdk.examples.metrics"; the element itself keeps the suffix.
					return element.toString().replaceAll("[.]zip", ""); //$NON-NLS-1$ //$NON-NLS-2$
				}
				@Override
				public void addListener(final ILabelProviderListener listener) {
				}
				@Override
				public void dispose() {
				}
				@Override
				public boolean isLabelProperty(final Object element, final String property) {
					return false;
				}
				@Override
				public void removeListener(final ILabelProviderListener listener) {
				}
			});
			m_TabView.addCheckStateListener(new ICheckStateListener(){
				@Override
				public void checkStateChanged(final CheckStateChangedEvent event) {
					// Fires on user clicks; an empty selection disables Finish and leaves
					// m_Checked as an empty array rather than null.
					if (m_TabView.getCheckedElements().length == 0) {
						setPageComplete(false);
						m_Checked = new String[0];
					} else {
						setPageComplete(true);
						Object[] objs = m_TabView.getCheckedElements();
						// Copies into a String[]; the elements are the archive names from the
						// input, so each store fits the array type.
						m_Checked = Arrays.asList(objs).toArray(new String[objs.length]);
					}
				}});
			createContextMenu(table);
			m_TabView.setInput(m_Zips);
			// Matches the initial m_Checked, which already holds all archives.
			m_TabView.setAllChecked(true);
			setControl(table);
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	private void createContextMenu(final Table table) {
		MenuManager mman = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied before each showing and fillContextMenu adds the three actions
		// again, so they never pile up.
		mman.setRemoveAllWhenShown(true);
		mman.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(final IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = mman.createContextMenu(table);
		table.setMenu(menu);
	}

	private void fillContextMenu(final IMenuManager manager) {
		manager.add(m_SelectAll);
		manager.add(m_DeselectAll);
		manager.add(m_Negate);
	}

	public String[] getSelectedProjects() {
		// Returns the field's array itself, not a copy; it is empty when nothing is checked.
		return m_Checked;
	}

	private void selectAllPlugins(final boolean select) {
		// setAllChecked does not notify the listener, so m_Checked and the page completion are
		// refreshed here by hand.
		m_TabView.setAllChecked(select);
		Object[] objs = m_TabView.getCheckedElements();
		setPageComplete(objs.length > 0);
		m_Checked = Arrays.asList(objs).toArray(new String[objs.length]);
	}
	private void negateCheckedPlugins() {
		String[] plugins = (String[]) m_TabView.getInput();
		// Redraw is switched off while the rows are toggled one by one, and turned back on once
		// afterwards.
		m_TabView.getControl().setRedraw(false);
		for (String plugin : plugins) {
			// Example: with rows A and C checked out of A, B and C, only B ends up checked.
			m_TabView.setChecked(plugin, !m_TabView.getChecked(plugin));
		}
		m_TabView.getControl().setRedraw(true);
		Object[] objs = m_TabView.getCheckedElements();
		setPageComplete(objs.length > 0);
		m_Checked = Arrays.asList(objs).toArray(new String[objs.length]);
	}
}
