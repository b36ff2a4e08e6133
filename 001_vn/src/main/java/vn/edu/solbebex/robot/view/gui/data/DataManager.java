/*
 * Keeps the GUI's shared data stores and the two message logs, and saves terranes and robot
 * configurations to a binary .dat file or loads them from one. Each file holds an int version,
 * then the terrane section, then the robot section, so the readers and writers must stay in that
 * order. openFile and saveFile act on the stores and are linked by currentFilePath: after a
 * successful open or save, later saves go to that path without a dialog. readFile and writeFile
 * use the same format on lists passed by the caller and leave the stores and current path alone.
 * setMainWindow must be called before newDocument, openFile or saveFile, because each updates the
 * window's file label.
 */
package vn.edu.solbebex.robot.view.gui.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import vn.edu.solbebex.robot.view.gui.MainWindow;
import vn.edu.solbebex.robot.view.gui.aux.InteractionState;
import vn.edu.solbebex.robot.view.gui.aux.MessageLog;
import vn.edu.solbebex.robot.view.gui.aux.RobotConfigData;
import vn.edu.solbebex.robot.view.gui.aux.SimulationData;
import vn.edu.solbebex.robot.view.gui.aux.TerraneData;

public final class DataManager {
	/**
	 * Null until setMainWindow is called and null again after reset; the document methods call it
	 * directly, so it must be set before they run.
	 */
	private MainWindow mainWindow;
	
	private InteractionState settings;
	private TerraneData terraneStore;
	private RobotConfigData robotStore;
	private SimulationData simulationStore;
	private MessageLog messageLog;
	private MessageLog ev3Log;
	
	/**
	 * Null means no file is attached and saveFile will ask for a path. It is set only after a file
	 * has been fully read or written, and newDocument clears it.
	 */
	private String currentFilePath = null;	
	
	/**
	 * Each store and log gets this manager as its owner. The two MessageLog instances are
	 * separate: one serves getMessageLog and the other getEv3Log.
	 */
	public DataManager() {
		settings = new InteractionState(this);
		terraneStore = new TerraneData(this);
		robotStore = new RobotConfigData(this);
		messageLog = new MessageLog(this);
		ev3Log = new MessageLog(this);
		simulationStore = new SimulationData(this);
	}
	public final void setMainWindow(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}
	public final MainWindow getMainWindow() {
		return mainWindow;
	}
	
	/**
	 * Calls dispose on every store and log, then detaches the window. The fields still point to
	 * the same objects, so the getters keep returning them after this call.
	 */
	public final void reset() {
		settings.dispose();
		terraneStore.dispose();
		robotStore.dispose();
		simulationStore.dispose();
		messageLog.dispose();
		ev3Log.dispose();
		mainWindow = null;
	}
	public final InteractionState getSettings() {
		return settings;
	}
	public final TerraneData getTerraneStore() {
		return terraneStore;
	}
	public final RobotConfigData getRobotStore() {
		return robotStore;
	}
	public final SimulationData getSimulationStore() {
		return simulationStore;
	}
	public final MessageLog getMessageLog() {
		return messageLog;
	}
	public final MessageLog getEv3Log() {
		return ev3Log;
	}
	public final void newDocument() {
		// Clearing the path makes the next saveFile show the save dialog instead of overwriting
		// the last file.
		currentFilePath = null;
		terraneStore.clear();
		robotStore.clearRobots();
		// The lists are empty at this point, so the views are told to show the empty lists.
		terraneStore.notifyChanged(0);
		robotStore.notifyChanged(0);
		// The label gets a single space, not the name of a file.
		mainWindow.setDataFileText(" ");
	}
	public final void openFile(Shell shell) {
		FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
        fileDialog.setText(vn.edu.solbebex.robot.i18n.Messages.localize("File.Open.SelectFile"));
        fileDialog.setFilterExtensions(new String[] { "*.dat" });
        // open returns null when the user cancels. A blank path is treated the same way below, and
        // nothing is changed.
        String fileFullPath = fileDialog.open();
        if (fileFullPath == null || fileFullPath.trim().isEmpty())
        {
            return;
        }
        DataInputStream inputStream = null;
        try
        {
            inputStream = new DataInputStream(new FileInputStream(fileFullPath));
        }
        catch (FileNotFoundException fnfe)
        {
            // If the file cannot be opened, the stores, currentFilePath and the label keep their
            // values.
            MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setText(vn.edu.solbebex.robot.i18n.Messages.localize("Application.Name"));
            messageBox.setMessage(vn.edu.solbebex.robot.i18n.Messages.localize("File.Open.Error") + fileFullPath + ".");
            messageBox.open();
            return;
        }
        try
        {
            // The version comes first so that each store can parse older layouts. Terranes must be
            // read before robots, in the same order saveFile writes them, because the stream is
            // read in sequence. Both sections are read in full before the stores are replaced, so a
            // read error leaves the stores as they were.
            int fileVersion = inputStream.readInt();
            ArrayList terranes = TerraneData.loadList(inputStream, fileVersion);
            ArrayList robots = RobotConfigData.readRobots(inputStream, fileVersion);
            terraneStore.clear();
            terraneStore.getTerranes().addAll(terranes);
            terraneStore.notifyChanged(0);
            robotStore.clearRobots();
            robotStore.getRobots().addAll(robots);
            robotStore.notifyChanged(0);
            // The message joins the counts with localized text: for 2 terranes and 3 robots it
            // reads "2", the terrane text, "3", the robot text, then the path and a period.
            MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
            messageBox.setText(vn.edu.solbebex.robot.i18n.Messages.localize("Application.Name"));
            messageBox.setMessage(terraneStore.getTerranes().size() + vn.edu.solbebex.robot.i18n.Messages.localize("File.Open.Terrane") + robotStore.getRobots().size() + vn.edu.solbebex.robot.i18n.Messages.localize("File.Open.RobotConfigRead") + fileFullPath + ".");
            messageBox.open();
            // The path is recorded only after both sections have loaded, so a failed read keeps
            // the previous file as the save target.
            currentFilePath = fileFullPath;                        
            mainWindow.setDataFileText(currentFilePath);
        }
        catch (IOException ioe)
        {
            // A read error shows only this message, and currentFilePath and the label stay as they
            // were.
            MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setText(vn.edu.solbebex.robot.i18n.Messages.localize("Application.Name"));
            messageBox.setMessage(vn.edu.solbebex.robot.i18n.Messages.localize("File.Open.ReadError") + fileFullPath);
            messageBox.open();
        }
        finally
        {
            try
            {
                // Runs on success and after a read error. The only early return happens before the
                // try, when no stream exists.
                inputStream.close();                
            }
            catch (IOException ioe) { }
        }
	}
	public final void saveFile(Shell shell) {
		String fileFullPath;
        // With a path already set there is no dialog, and the file at currentFilePath is
        // overwritten.
        if (currentFilePath == null)
        {
            FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
            fileDialog.setText(vn.edu.solbebex.robot.i18n.Messages.localize("File.Save.Text"));
            fileDialog.setFilterExtensions(new String[] { "*.dat" });
            fileFullPath = fileDialog.open();
            if (fileFullPath == null || fileFullPath.trim().isEmpty())
            {
                return;
            }
        }
        else
        {
            fileFullPath = currentFilePath;
        }
        DataOutputStream outputStream = null;
        try
        {
            // FileOutputStream creates the file or truncates an existing one before anything is
            // written.
            outputStream = new DataOutputStream(new FileOutputStream(fileFullPath));
        }
        catch (FileNotFoundException fnfe)
        {
            MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setText(vn.edu.solbebex.robot.i18n.Messages.localize("Application.Name"));
            messageBox.setMessage(vn.edu.solbebex.robot.i18n.Messages.localize("File.Open.Error") + fileFullPath + ".");
            messageBox.open();
            return;
        }
        try
        {
            // data file format version
            outputStream.writeInt(3);
            // Terranes go first and robots second, the order openFile reads them back.
            terraneStore.save(outputStream);
            robotStore.writeTo(outputStream);
            MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
            messageBox.setText(vn.edu.solbebex.robot.i18n.Messages.localize("Application.Name"));
            messageBox.setMessage(terraneStore.getTerranes().size() + vn.edu.solbebex.robot.i18n.Messages.localize("File.Open.Terrane") + robotStore.getRobots().size() + vn.edu.solbebex.robot.i18n.Messages.localize("File.Save.RobotConfigWrote") + fileFullPath + ".");
            messageBox.open();
            // Once a save succeeds, later saves reuse this path, even when the file was chosen in
            // the dialog above.
            currentFilePath = fileFullPath;
            mainWindow.setDataFileText(currentFilePath);
        }
        catch (IOException ioe)
        {
            MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setText(vn.edu.solbebex.robot.i18n.Messages.localize("Application.Name"));
            messageBox.setMessage(vn.edu.solbebex.robot.i18n.Messages.localize("File.Save.Error") + fileFullPath);
            messageBox.open();
        }
        finally
        {
            try
            {
                outputStream.close();
            }
            catch (IOException ioe) { }
        }
	}
	/**
	 * Returns a two-element array, with the terrane list at index 0 and the robot list at index 1,
	 * or null after any failure. Errors are shown in a message box, and the stores are never
	 * touched.
	 */
	public final Object[] readFile(Shell shell, String fullPath) {
		DataInputStream inputStream = null;
        try
        {
        	inputStream = new DataInputStream(new FileInputStream(fullPath));
        }
        catch (FileNotFoundException fnfe)
        {
            MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setText(vn.edu.solbebex.robot.i18n.Messages.localize("Application.Name"));
            messageBox.setMessage(vn.edu.solbebex.robot.i18n.Messages.localize("File.Open.Error") + fullPath + ".");
            messageBox.open();
            return null;
        }        
        // Stays null unless both sections are read, so an IOException leads to a null return after
        // the stream is closed.
        Object[] result = null;
        try
        {
        	int version = inputStream.readInt();
        	ArrayList terranes = TerraneData.loadList(inputStream, version);
        	ArrayList robots = RobotConfigData.readRobots(inputStream, version);
        	result = new Object[]{ terranes, robots };
        }
        catch (IOException ioe)
        {
            MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setText(vn.edu.solbebex.robot.i18n.Messages.localize("Application.Name"));
            messageBox.setMessage(vn.edu.solbebex.robot.i18n.Messages.localize("File.Open.ReadError") + fullPath);
            messageBox.open();
        }
        finally
        {
            try
            {
                inputStream.close();                
            }
            catch (IOException ioe)
            {
                // Because this return is inside finally, a failed close returns null even after
                // both sections were read.
                return null;
            }
        }
        return result;
	}
	/**
	 * Returns true only when the version and both sections were written and the stream closed
	 * without error. A null or blank path returns false without any message box.
	 */
	public final boolean writeFile(Shell shell, String fullPath, ArrayList terranes, ArrayList robots) {
		if (fullPath == null || fullPath.trim().isEmpty())
        {
            return false;
        }        
        DataOutputStream outputStream = null;
        try
        {
            outputStream = new DataOutputStream(new FileOutputStream(fullPath));
        }
        catch (FileNotFoundException fnfe)
        {
            MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setText(vn.edu.solbebex.robot.i18n.Messages.localize("Application.Name"));
            messageBox.setMessage(vn.edu.solbebex.robot.i18n.Messages.localize("File.Open.Error") + fullPath);
            messageBox.open();
            return false;
        }
        // Set only after both sections are written, so a failure partway through returns false
        // even though the file may already hold some bytes.
        boolean written = false;
        try
        {
            // data file format version
            outputStream.writeInt(3);
            // Written in the same order RobotConfigData and TerraneData are read back by readFile.
            TerraneData.saveList(outputStream, terranes);
            RobotConfigData.writeRobots(outputStream, robots);
            written = true;
        }
        catch (IOException ioe)
        {
            MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setText(vn.edu.solbebex.robot.i18n.Messages.localize("Application.Name"));
            messageBox.setMessage(vn.edu.solbebex.robot.i18n.Messages.localize("File.Save.Error") + fullPath);
            messageBox.open();
        }
        finally
        {
            try
            {
                outputStream.close();
            }
            catch (IOException ioe)
            {
                // A failed close also returns false, overriding a written value of true.
                return false;
            }
        }
        return written;
	}
}
