/*
 * Drives the example wizards and the SDK preference page through their real dialogs in the running
 * workbench, and checks which projects end up in the workspace. Each test opens a wizard by its
 * registry name through open, which keeps one non-blocking dialog in m_Dialog. It then works the
 * first page's table by sending SWT events with click and menu, and calls performFinish directly.
 * Dialogs raised during a finish are handled by answer, which polls the display's shells on a
 * timer, so it has to be armed before the finish. After each test the dialog is closed and every
 * workspace project is deleted.
 */
package com.ps.consul.eclipse.sdk.exampleswizzards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ps.consul.eclipse.ui.UiPlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * 	The jobs of the wizards and the preference page, run in the workbench as plugin.xml registers them
 *
 */
public class ExampleWizardsTest {
	/**
	 * Name of the project the projects wizard creates; it also names the nested folder that must
	 * not appear inside that project.
	 */
	private static final String CSV = "com.ps.pvesdk.examples.import.csv.pvproject"; //$NON-NLS-1$
	/**
	 * Rows of the plugins wizard in table order; the tests pick rows by index into this list, so
	 * the order must match the table.
	 */
	private static final List<String> PLUGINS = List.of("com.ps.pvesdk.examples.detailseditor", //$NON-NLS-1$
			"com.ps.pvesdk.examples.element.simpleeditor", "com.ps.pvesdk.examples.metrics", //$NON-NLS-1$ //$NON-NLS-2$
			"com.ps.pvesdk.examples.import.csv.plugin", "com.ps.pvesdk.examples.modelvalidation.plugin", //$NON-NLS-1$ //$NON-NLS-2$
			"com.ps.pvesdk.examples.modeling.eventhandler.plugin"); //$NON-NLS-1$
	/**
	 * Workspace root shared by all tests; imported projects are looked up and deleted through it.
	 */
	private final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
	/**
	 * The one open wizard dialog, or null; open replaces it and removeProjects closes it.
	 */
	private WizardDialog m_Dialog = null;

	@AfterEach
	public void removeProjects() throws CoreException {
		// Closes the dialog the test left open before the workspace is emptied.
		if (m_Dialog != null)
			m_Dialog.close();
		// delete(true, true, null) removes each project's content on disk and forces the deletion,
		// so the next import finds no leftover folders.
		for (IProject project : root.getProjects())
			project.delete(true, true, null);
	}

	@Test
	public void projectsWizardImportsTheExampleProject() throws Exception {
		IWizard wizard = open("SDKProjectsWizard"); //$NON-NLS-1$
		assertEquals(Messages.BaseExampleWizard_10, wizard.getPages()[0].getTitle());
		// The banner is the UI plugin's 75 pixels wide VARIANTS_WIZ, not JFace's missing image.
		assertEquals(75, wizard.getDefaultPageImage().getBounds().width);
		// The first row starts checked, so finishing without any click imports it.
		assertTrue(table(wizard).getItem(0).getChecked());
		assertTrue(wizard.performFinish());
		IProject project = root.getProject(CSV);
		assertTrue(project.isOpen());
		assertTrue(project.getFile("readme.txt").exists()); //$NON-NLS-1$
		// The zip's content lands at the project's top level, not in a subfolder named like the
		// project.
		assertFalse(project.getFolder(CSV).exists());
	}

	@Test
	public void pluginsWizardImportsTheCheckedExamples() throws Exception {
		IWizard wizard = open("SDKPluginsWizard"); //$NON-NLS-1$
		Table table = table(wizard);
		assertEquals(PLUGINS, Arrays.stream(table.getItems()).map(TableItem::getText).toList());
		assertTrue(Arrays.stream(table.getItems()).allMatch(TableItem::getChecked));
		// Unchecking rows 0 and 3 leaves rows 1, 2, 4 and 5, the set expected below.
		click(table, 0);
		click(table, 3);
		assertTrue(wizard.performFinish());
		assertEquals(Set.of(PLUGINS.get(1), PLUGINS.get(2), PLUGINS.get(4), PLUGINS.get(5)), imported());
	}

	@Test
	public void contextMenuAndClicksChooseWhatIsImported() throws Exception {
		IWizard wizard = open("SDKPluginsWizard"); //$NON-NLS-1$
		Table table = table(wizard);
		ProjectSelectionPage page = (ProjectSelectionPage) wizard.getPages()[0];
		// Trace: Deselect All leaves 0 selected, Select All gives 6, the click unchecks row 2 to
		// leave 5, and the negation leaves only row 2.
		menu(table, "Deselect All"); //$NON-NLS-1$
		assertEquals(0, page.getSelectedProjects().length);
		menu(table, "Select All"); //$NON-NLS-1$
		assertEquals(6, page.getSelectedProjects().length);
		click(table, 2);
		menu(table, "Negate selection"); //$NON-NLS-1$
		assertTrue(wizard.performFinish());
		assertEquals(Set.of(PLUGINS.get(2)), imported());
		// Unchecking the last checked row leaves nothing to import, so the wizard must refuse to
		// finish.
		click(table, 2);
		assertFalse(wizard.canFinish());
	}

	@Test
	public void importAgainAsksBeforeReplacing() throws Exception {
		// A first import creates the project, so the later finishes meet an existing one.
		open("SDKProjectsWizard").performFinish(); //$NON-NLS-1$
		IProject project = root.getProject(CSV);
		IFile added = project.getFile("added.txt"); //$NON-NLS-1$
		// A file that is not in the zip shows whether a later finish replaced the project.
		added.create(new ByteArrayInputStream(new byte[0]), true, null);
		// Answering No keeps the project as it is, so the added file survives; answering Yes below
		// replaces it with the zip's content.
		AtomicBoolean asked = answer(Messages.BaseExampleWizard_3, IDialogConstants.NO_LABEL);
		assertTrue(open("SDKProjectsWizard").performFinish()); //$NON-NLS-1$
		assertTrue(asked.get());
		assertTrue(added.exists());
		asked = answer(Messages.BaseExampleWizard_3, IDialogConstants.YES_LABEL);
		assertTrue(open("SDKProjectsWizard").performFinish()); //$NON-NLS-1$
		assertTrue(asked.get());
		assertFalse(added.exists());
		assertTrue(project.getFile("readme.txt").exists()); //$NON-NLS-1$
	}

	@Test
	public void failedImportIsReported() throws Exception {
		// A plain file where the project's folder must go makes the project's creation fail.
		File blocker = root.getLocation().append(CSV).toFile();
		assertTrue(blocker.createNewFile());
		// The test harness sets automated mode, in which error dialogs are only logged, not shown.
		boolean automated = ErrorDialog.AUTOMATED_MODE;
		// Turned off so the error dialog really opens and answer can find and close it; the old
		// value is restored in finally.
		ErrorDialog.AUTOMATED_MODE = false;
		try {
			IWizard wizard = open("SDKProjectsWizard"); //$NON-NLS-1$
			// Armed before performFinish, since the dialog opens inside that call and the timer
			// fires from the dialog's event loop.
			AtomicBoolean shown = answer(Messages.BaseExampleWizard_8, IDialogConstants.OK_LABEL);
			assertFalse(wizard.performFinish());
			assertTrue(shown.get());
		} finally {
			ErrorDialog.AUTOMATED_MODE = automated;
			// Removing the blocker lets later tests create the project's folder.
			blocker.delete();
		}
		List<IStatus> logged = new ArrayList<>();
		// Collects every status logged while the listener is registered.
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		try {
			// A wizard given a zip name that cannot be read must fail to finish, leave no project
			// behind, and log an IOException.
			assertFalse(open(new BaseExampleWizard(new String[] {"missing.zip"})).performFinish()); //$NON-NLS-1$
		} finally {
			Platform.removeLogListener(listener);
		}
		assertFalse(root.getProject("missing").exists()); //$NON-NLS-1$
		assertTrue(logged.stream().anyMatch(status -> status.getException() instanceof IOException));
	}

	@Test
	public void preferencePageStoresTheFlag() {
		IPersistentPreferenceStore store = (IPersistentPreferenceStore) UiPlugin.getDefault().getPreferenceStore();
		// Starts from false so the change made through the checkbox shows in the store.
		store.setValue("showinvisiblepropflag", false); //$NON-NLS-1$
		PreferenceDialog prefs = openPreferences();
		Button box = button(prefs.getShell(), Messages.SDKPreferencePage_1);
		// setSelection fires no event, so the page's selection listener is notified by hand.
		box.setSelection(true);
		box.notifyListeners(SWT.Selection, new Event());
		// Pressing the shell's default button applies the page and ends the dialog.
		prefs.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
		assertTrue(store.getBoolean("showinvisiblepropflag")); //$NON-NLS-1$
		// needsSaving being false shows that the store was also saved, not only changed in memory.
		assertFalse(store.needsSaving());
		// A fresh dialog reads the stored flag back into its checkbox.
		prefs = openPreferences();
		assertTrue(button(prefs.getShell(), Messages.SDKPreferencePage_1).getSelection());
		prefs.close();
	}

	/**
	 * Creates a fresh wizard from the workbench's new-wizard registry, whose ids are the package
	 * prefix plus the given name.
	 */
	private IWizard open(final String name) throws CoreException {
		return open(PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("com.ps.consul.eclipse.sdk.exampleswizzards." + name).createWizard()); //$NON-NLS-1$
	}

	/**
	 * Opening without blocking returns at once, so the test keeps the UI thread and can work the
	 * pages the dialog has created.
	 */
	private IWizard open(final IWizard wizard) {
		if (m_Dialog != null)
			m_Dialog.close();
		m_Dialog = new WizardDialog(null, wizard);
		m_Dialog.setBlockOnOpen(false);
		m_Dialog.open();
		return wizard;
	}

	/**
	 * Opens the preferences dialog filtered to the SDK page alone, without blocking, so the test
	 * can work its controls.
	 */
	private static PreferenceDialog openPreferences() {
		String id = "com.ps.consul.eclipse.sdk.preferences.SDKPreferencePage"; //$NON-NLS-1$
		PreferenceDialog prefs = PreferencesUtil.createPreferenceDialogOn(null, id, new String[] {id}, null);
		prefs.setBlockOnOpen(false);
		prefs.open();
		return prefs;
	}

	private static Table table(final IWizard wizard) {
		// The cast requires the first page's top control to be the table itself.
		return (Table) wizard.getPages()[0].getControl();
	}

	private Set<String> imported() {
		// Because removeProjects empties the workspace after each test, these names are exactly
		// what the current test imported.
		return Arrays.stream(root.getProjects()).map(IProject::getName).collect(Collectors.toSet());
	}

	/** A click on a row's check box: the box toggles, then the table reports it. */
	private static void click(final Table table, final int row) {
		TableItem item = table.getItem(row);
		item.setChecked(!item.getChecked());
		Event event = new Event();
		event.item = item;
		// SWT.CHECK in detail marks the event as a check-box toggle rather than a plain row
		// selection.
		event.detail = SWT.CHECK;
		table.notifyListeners(SWT.Selection, event);
	}

	private static void menu(final Table table, final String text) {
		Menu menu = table.getMenu();
		// SWT.Show gives the menu's show listeners the chance to update its items before they are
		// searched.
		menu.notifyListeners(SWT.Show, new Event());
		// Every item whose text matches is selected; if none matches, nothing happens.
		for (MenuItem item : menu.getItems())
			if (item.getText().equals(text))
				item.notifyListeners(SWT.Selection, new Event());
	}

	/** Presses the button once a dialog with the title shows; the flag tells that it did. */
	private static AtomicBoolean answer(final String title, final String label) {
		AtomicBoolean pressed = new AtomicBoolean();
		Display display = Display.getCurrent();
		// The one-element array lets the lambda reach itself to schedule the next poll.
		Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			for (Shell shell : display.getShells())
				if (title.equals(shell.getText())) {
					pressed.set(true);
					// The label must name a button in that shell or one of its nested composites.
					button(shell, label).notifyListeners(SWT.Selection, new Event());
					return;
				}
			// No matching shell yet, so polling continues every 100 ms until one appears.
			display.timerExec(100, poll[0]);
		};
		display.timerExec(100, poll[0]);
		return pressed;
	}

	/**
	 * Depth-first search through nested composites; returns the first button whose text equals the
	 * label, or null.
	 */
	private static Button button(final Composite parent, final String label) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && label.equals(((Button) child).getText()))
				return (Button) child;
			if (child instanceof Composite) {
				Button found = button((Composite) child, label);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
