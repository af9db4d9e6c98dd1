/*
 * Imports example projects into the workspace from zip archives kept in the examples folder of the
 * ExampleswizzardPlugin bundle. A subclass passes the archive names, addPages hands them to a
 * ProjectSelectionPage, and performFinish runs createProjects inside a WorkspaceModifyOperation on
 * the UI thread. For each checked archive, createProjects derives the project name and asks before
 * replacing an existing project. createProject then unzips the archive into the project location
 * and creates and opens the project, or refreshes it. Errors from the operation are shown in
 * dialogs and keep the wizard open.
 */
package com.ps.consul.eclipse.sdk.exampleswizzards;

import com.ps.consul.eclipse.ui.UiPlugin;
import com.ps.object.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * 	Imports projects from the /examples directory
 *
 */
public class BaseExampleWizard extends Wizard implements INewWizard {
	/**
	 * Archive file names, each relative to the bundle's examples folder; the project name is the
	 * archive name with ".zip" removed.
	 */
	private String[] m_Zips = null;
	/**
	 * Created in addPages; createProjects reads the checked archives from it, so addPages must run
	 * before performFinish.
	 */
	private ProjectSelectionPage m_SelPage = null;
	//---------------------------------------------------------------------
	public BaseExampleWizard(final String[] zips) {
		super();
		m_Zips = zips;
		setDefaultPageImageDescriptor(
				UiPlugin.getDefault().getImageManager()
				.getImageDescriptor("VARIANTS_WIZ")); //$NON-NLS-1$
	}
	//---------------------------------------------------------------------
	public static final void copyInputStream(final InputStream in, final OutputStream out) throws IOException {
		// Copies until read returns -1. Both streams are closed at the end, also when a read or
		// write fails, so callers must not use either stream afterwards.
		try (in; out) {
			// Copies in 1024-byte chunks and writes only the len bytes that each read filled.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) >= 0)
				out.write(buffer, 0, len);
		}
	}
	//---------------------------------------------------------------------
	private void checkDir(IPath dir) {
		File d = new File(dir.toOSString());
		// mkdirs also creates missing parent folders; its result is not checked, so a folder that
		// cannot be made shows up as an IOException when unzip opens the file for writing.
		if (!d.exists()) {
			d.mkdirs();
		}
	}
	//---------------------------------------------------------------------
	/**
	 * 	Unzips input file
	 * @param zipfile file to unzip
	 * @param outdir out directory
	 */
	private void unzip(final String zipfile, final IPath outdir) throws CoreException {
		try (ZipFile zipFile = new ZipFile(zipfile)) {
			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				// Directory entries are skipped because checkDir builds each file's parent folders
				// from its path, so empty folders in the archive are not recreated.
				if (entry.isDirectory())
					continue;
				IPath file = new Path(entry.getName());
				// drop the top-level folder of the archive
				file = file.removeFirstSegments(1);
				// Example: entry "proj/src/A.java" becomes "src/A.java" and then
				// outdir/src/A.java.
				file = outdir.append(file);
				checkDir(file.removeLastSegments(1));
				copyInputStream(zipFile.getInputStream(entry),
						new BufferedOutputStream(new FileOutputStream(file.toOSString())));
			}
		} catch (IOException ioe) {
			// An IOException stops the remaining entries. It is logged and ends the import with an
			// error, so no project is created or refreshed from partial files.
			Logger.log(ioe);
			throw new CoreException(Status.error(ioe.toString(), ioe));
		}
	}
	//---------------------------------------------------------------------
	private void createProjects(final IProgressMonitor monitor) throws CoreException, OperationCanceledException {
		String[] prjs = m_SelPage.getSelectedProjects();
		// Two ticks per project, matching the child monitor handed to createProject; a project the
		// user declines to replace uses none of its ticks.
		SubMonitor progress = SubMonitor.convert(monitor, 2 * prjs.length);
		for (int i = 0; i < prjs.length; i++) {
			// strip .zip extension
			String pname = prjs[i].replaceAll("[.]zip", ""); //$NON-NLS-1$ //$NON-NLS-2$
			IProject newProjectHandle = ResourcesPlugin.getWorkspace().getRoot().getProject(pname);

			/* try a naive approach to see if the project already exists. */
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IProjectDescription description = workspace.newProjectDescription(newProjectHandle.getName());
			// A null location places the project in the default location under the workspace root.
			description.setLocation(null);
			if (newProjectHandle.exists()) {
				String msg = MessageFormat.format(Messages.BaseExampleWizard_2, pname);
				// The question dialog needs the UI thread, which it has because performFinish runs
				// the operation unforked; answering no skips this archive and leaves the existing
				// project untouched.
				if (MessageDialog.openQuestion(getShell(), Messages.BaseExampleWizard_3, msg)) {
					// The first true also deletes the contents on disk, and the second forces the
					// delete even when out of sync; afterwards the handle no longer exists, so
					// createProject creates the project anew.
					newProjectHandle.delete(true, true, progress.newChild(0));
					createProject(description, newProjectHandle, prjs[i], progress.newChild(2));
				}
			} else {
				createProject(description, newProjectHandle, prjs[i], progress.newChild(2));
			}
		}
	}

	/**
	 * Unzips the archive before the project is created, so the files are already on disk when the
	 * project is created or refreshed.
	 */
	private void createProject(final IProjectDescription description, final IProject projectHandle, final String zipname, final IProgressMonitor monitor) throws CoreException, OperationCanceledException {
		SubMonitor progress = SubMonitor.convert(monitor, 2);
		try {
			URL burl = ExampleswizzardPlugin.getDefault().getBundle().getEntry("/"); //$NON-NLS-1$
			// resolve turns the bundle's internal URL into a file URL so that getFile can serve as
			// a file-system path.
			burl = FileLocator.resolve(burl);
			IPath from = new Path(burl.getFile());
			from = from.append("examples").append(zipname); //$NON-NLS-1$
			IPath loc = projectHandle.getLocation();
			// Without a location from the handle, the path is built from the workspace root, e.g.
			// <workspace root>/com.ps.pvesdk.examples.metrics.
			if (loc == null) {
				loc = ResourcesPlugin.getWorkspace().getRoot().getLocation();
				loc = loc.append(description.getName());
			}
			unzip(from.toOSString(), loc);
			// Two ticks in both branches: one each for create and open, or both for the refresh of
			// an existing project.
			if (!projectHandle.exists()) {
				projectHandle.create(description, progress.newChild(1));
				projectHandle.open(progress.newChild(1));
			} else
				projectHandle.refreshLocal(IResource.DEPTH_INFINITE, progress.newChild(2));

			if (monitor.isCanceled())
				throw new OperationCanceledException();
		} catch (IOException e) {
			Logger.log(e);
		} finally {
			// Ends the caller's monitor on every path, including cancel and exceptions.
			monitor.done();
		}
	}

	//---------------------------------------------------------------------
	@Override
	public boolean performFinish() {
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			@Override
			protected void execute(final IProgressMonitor monitor) throws CoreException {
				createProjects(monitor);
			}
		};
		try {
			// fork false keeps the work on the UI thread, which the question dialog in
			// createProjects requires; true lets the user cancel, and WorkspaceModifyOperation
			// reports a cancel as InterruptedException.
			getContainer().run(false, true, op);
		} catch (InterruptedException e) {
			Logger.log(e);
			// Returning false leaves the wizard open.
			return false;
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			if (t instanceof CoreException) {
				// A name that differs only in letter case from an existing resource gets its own
				// message instead of the status dialog.
				if (((CoreException) t).getStatus().getCode() == IResourceStatus.CASE_VARIANT_EXISTS) {
					MessageDialog.openError(getShell(), Messages.BaseExampleWizard_6, Messages.BaseExampleWizard_7);
				} else {
					ErrorDialog.openError(getShell(), Messages.BaseExampleWizard_8, Messages.BaseExampleWizard_9,
						((CoreException) t).getStatus());
				}
			} else {
				// Other failures are written to the plugin log with their stack trace before the
				// error dialog opens.
				ExampleswizzardPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "org.eclipse.ui", //$NON-NLS-1$
						0, t.toString(), t));
				MessageDialog.openError(getShell(), "", ""); //$NON-NLS-1$//$NON-NLS-2$
			}
			return false;
		}
		return true;
	}
	//---------------------------------------------------------------------
	@Override
	public void init(final IWorkbench workbench, final IStructuredSelection selection) {
	}
	//---------------------------------------------------------------------
	@Override
	public void addPages() {
		m_SelPage = new ProjectSelectionPage(m_Zips);
		super.addPages();
		addPage(m_SelPage);
		m_SelPage.setTitle(Messages.BaseExampleWizard_10);
		m_SelPage.setDescription(Messages.BaseExampleWizard_11);
	}
	//---------------------------------------------------------------------

}
