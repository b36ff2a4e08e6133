/*
 * Keeps one document's terranes in a sorted list, tracks which one is selected, and holds the
 * editor settings: create and transform modes, stroke thickness, fill choice, color and pattern.
 * Methods that change the list or the selected terrane then call terraneChanged on every
 * registered listener. Area and ball edits are passed on to the selected terrane and do nothing
 * when none is selected. save and saveList write an int count followed by each terrane, and the
 * static loadList reads that layout back into a new sorted list. Once dispose has run, the methods
 * that call checkNotDisposed end the process.
 */
package vn.edu.solbebex.robot.view.gui.aux;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

import vn.edu.solbebex.robot.view.gui.TerraneListener;
import vn.edu.solbebex.robot.view.gui.data.DataManager;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;

/**
 * Holds the terrane list, the current selection and the editor view settings of one document.
 * Listeners hear of changes through terraneChanged codes 0 to 3.
 */
public final class TerraneData{
	private boolean disposed = false;
	private DataManager document;
	
	// -- editor --
	private ArrayList listeners = new ArrayList();
	/**
	 * Holds Terrane objects and is re-sorted with Collections.sort after adds, removals, loads and
	 * notifyChanged, so the order comes from Terrane's own comparison.
	 */
	private ArrayList terranes = new ArrayList();
	/**
	 * Is either null or an element of terranes; select only accepts list members, and addTerrane
	 * selects the terrane it creates.
	 */
	private Terrane selected = null;
	
	public TerraneData(DataManager document){
		this.document = document;
	}
	
	/**
	 * Layout is an int count followed by each terrane; loadList reads the same layout back.
	 */
	public final void save(DataOutputStream stream) throws IOException{
		// Save all Simulated Terranes
		stream.writeInt( terranes.size());
		// Writes the same layout as saveList(stream, terranes).
		for(int i = 0; i < terranes.size(); i ++)
			((Terrane) terranes.get(i)).save(stream);
	}	
	
	public static void saveList(DataOutputStream stream, ArrayList list) throws IOException{
		stream.writeInt( list.size());
		for(int i = 0; i < list.size(); i ++)
			((Terrane) list.get(i)).save(stream);
	}
	/**
	 * Passes version on to each Terrane.load, and sorts the result before returning it, so the
	 * order can differ from the order on the stream.
	 */
	public static ArrayList loadList(DataInputStream stream, int version) throws IOException{
		ArrayList terranes = new ArrayList();
		try{
			int count = stream.readInt();
			for(int i = 0; i < count; i ++){
				Terrane terrane = new Terrane();
				terrane.load(stream, version);
				terranes.add(terrane);
			}
		}catch(IOException ex){
			// On a read failure, the terranes already built are disposed before the exception is
			// rethrown, and no list is returned.
			for(Terrane terrane: (ArrayList<Terrane>) terranes){
				terrane.dispose();
			}
			throw ex;
		}
		Collections.sort(terranes);
		return terranes;
	}
	
	public final void dispose(){
		if( disposed ) return;
		// Setting the flag first makes a second dispose call return at once.
		disposed = true;
		
		// -- editor --
		for(Terrane terrane: (ArrayList<Terrane>) terranes){
			terrane.dispose();
		}
		terranes.clear();
		selected = null;
		for(TerraneListener listener: (ArrayList<TerraneListener>) listeners){
			listener.dispose();
		}
		listeners.clear();
		// Disposes the color because getColor may have created it and setColor takes ownership of
		// any color passed to it.
		if( color != null) color.dispose();
		color = null;
	}
	
	/**
	 * Ends the whole JVM with System.exit(-1) instead of throwing, so callers get no chance to
	 * recover.
	 */
	private void checkNotDisposed(){
		if( disposed ){
			System.err.println("Failed - TerraneData is disposed.");
			System.exit(-1);
		}
	}
	
	// -- editor --
	public final void addListener(TerraneListener listener){
		checkNotDisposed();
		listeners.add(listener);
	}
	
	public final void notifyChanged(int change){
		// Re-sorts before notifying, so listeners see the list in order even if terrane fields
		// changed since the last sort.
		Collections.sort(terranes);
		for(TerraneListener listener: (ArrayList<TerraneListener>) listeners){
			listener.terraneChanged(change);
		}
	}
	
	public final String validateSelectedName(String name){
		checkNotDisposed();
		// A selection is required; without one the process ends.
		if( selected == null ){
			System.err.println("Failed - TerraneData - validateSelectedTerraneName");
			System.exit(-1);
		}
		if( name == null)
			return "Tên của địa hình không được rỗng.";
		name = name.trim();
		if( name.isEmpty())
			return "Tên của địa hình không được rỗng.";
		// Comparing against the selected terrane's own name lets a rename keep its name or only
		// change its case, e.g. "Field" to " field " returns null.
		if( name.equalsIgnoreCase( selected.getName()))
			return null;
		for(Terrane terrane: (ArrayList<Terrane>) terranes){
			if( terrane != selected && terrane.getName().equalsIgnoreCase(name))
				return "Tên của địa hình đã có trong danh mục địa hình.";
		}
		// no errors
		return null;
	}
	
	public final String validateName(String name){
		checkNotDisposed();
		if( name == null)
			return "Tên của địa hình không được rỗng.";
		if( name.trim().isEmpty())
			return "Tên của địa hình không được rỗng.";
		// The trimmed name is compared without case against every terrane, so " Maze " clashes
		// with an existing "maze".
		for(Terrane terrane: (ArrayList<Terrane>) terranes){
			if( terrane.getName().equalsIgnoreCase(name.trim()))
				return "Tên của địa hình đã có trong danh mục địa hình.";
		}
		// no errors
		return null;
	}
	
	public final ArrayList<Terrane> getTerranes(){
		checkNotDisposed();
		return terranes;
	}
	public final Terrane getSelected(){
		checkNotDisposed();
		return selected;
	}
	
	public final String validateWidth(int width){
		checkNotDisposed();
		// Both bounds are inclusive: 100 and 2000 pass, while 99 and 2001 return the message.
		// validateHeight uses 100 to 1500 the same way.
		if( width >= 100 && width <= 2000)
			return null;
		else
			return "Chiều rộng của địa hình là một số nguyên\r\n"
				 + "lớn hơn hay bằng 100 và nhỏ hơn hay bằng 2000.";
	}
	
	public final String validateHeight(int height){
		checkNotDisposed();
		if( height >= 100 && height <= 1500)
			return null;
		else
			return "Chiều cao của địa hình là một số nguyên\r\n"
				 + "lớn hơn hay bằng 100 và nhỏ hơn hay bằng 1500.";
	}
	
	public final Terrane addTerrane(String name, int width, int height, int timeLimit, String description){
		checkNotDisposed();
		// Needs the document's main window for its display, and checks neither the name nor the
		// sizes; the validate methods cover those.
		Terrane terrane = new Terrane(document.getMainWindow().getShell().getDisplay()); 
		terrane.setName( name.trim());
		terrane.setWidth( width);
		terrane.setHeight( height);
		terrane.setTimeLimit( timeLimit);
		terrane.setDescription(description);
		// The new terrane becomes the selection before the list is sorted, and listeners then get
		// code 0.
		selected = terrane;
		terranes.add(selected);
		Collections.sort(terranes);
		// Notify the listeners
		for(TerraneListener listener: (ArrayList<TerraneListener>) listeners){
			listener.terraneChanged(0);
		}
		return terrane;
	}
	public final void select(Terrane terrane){
		checkNotDisposed();
		// The selection is cleared first, so null or a terrane not in the list leaves nothing
		// selected; code 1 is sent in every case.
		selected = null;
		if( terrane != null && terranes.contains(terrane))
			selected = terrane;
		// Notify the listeners
		for(TerraneListener listener: (ArrayList<TerraneListener>) listeners){
			listener.terraneChanged(1);
		}
	}
	public final void remove(Terrane terrane){
		checkNotDisposed();
		if( terranes.contains(terrane)){
			// The selection is cleared by a case-insensitive name match rather than by identity.
			if( selected != null && selected.getName().equalsIgnoreCase(terrane.getName()))
				selected = null;
			terranes.remove(terrane);
			Collections.sort(terranes);
			// Notify the listeners
			for(TerraneListener listener: (ArrayList<TerraneListener>) listeners){
				listener.terraneChanged(0);
			}
			// The removed terrane is disposed only after the listeners have been told, so it is
			// not yet disposed during their terraneChanged calls.
			terrane.dispose();
		}
	}
	/**
	 * Unlike remove, clear neither checks for disposal nor notifies listeners.
	 */
	public final void clear(){
		for(Terrane terrane: (ArrayList<Terrane>) terranes){
			terrane.dispose();
		}
		terranes.clear();
		selected = null;
	}
	public final void updateSelected(String name, int width, int height, int timeLimit, String description){
		checkNotDisposed();
		if( selected == null)
			return;
		// Renaming here does not re-sort the list; the order is updated at the next sort, such as
		// in notifyChanged.
		selected.setName(name.trim());
		selected.setWidth(width);
		selected.setHeight(height);
		selected.setTimeLimit(timeLimit);
		selected.setDescription(description);
		// Notify the listeners
		for(TerraneListener listener: (ArrayList<TerraneListener>) listeners){
			listener.terraneChanged(2);
		}
	}
	
	private int createMode = 0;
	/**
	 * Setting the create mode resets the transform mode to 1, and setting the transform mode resets
	 * the create mode to 0. Both send code 3.
	 */
	public final void setCreateMode(int mode){
		createMode = mode;
		transformMode = 1;
		// Notify the listeners
		for(TerraneListener listener: (ArrayList<TerraneListener>) listeners){
			listener.terraneChanged(3);
		}
	}
	public final int getCreateMode(){
		return createMode;
	}
	
	private int transformMode = 0;
	public final void setTransformMode(int mode){
		createMode = 0;
		transformMode = mode;
		// Notify the listeners
		for(TerraneListener listener: (ArrayList<TerraneListener>) listeners){
			listener.terraneChanged(3);
		}
	}
	public final int getTransformMode(){
		return transformMode;
	}
	
	/**
	 * Starts at 10, and setThickness stores any value without a range check.
	 */
	private int thickness = 10;
	public final int getThickness(){
		return thickness;
	}
	public final void setThickness(int thickness){
		this.thickness = thickness;
	}
	
	private boolean useSolidColor = true;
	public final void setUseSolidColor(boolean useSolidColor){
		this.useSolidColor = useSolidColor;
	}
	public final boolean isUseSolidColor(){
		return useSolidColor;
	}
	
	private Color color;
	public final Color getColor(){
		// Black is created on first use from the main window's display and kept until setColor or
		// dispose replaces it.
		if( color == null)
			color = new Color(document.getMainWindow()
					.getShell().getDisplay(), new RGB(0, 0, 0));
		return color;
	}
	public final void setColor(Color color){
		// The previous color is disposed, so callers must not keep using it after passing in a new
		// one.
		if( this.color != null)
			this.color.dispose();
		this.color = color;
	}
	
	private Object[] pattern;
	public final void setPattern(Object[] pattern){
		// Stores the caller's array reference as it is.
		this.pattern = pattern;
	}
	public final Object[] getPattern(){
		return pattern;
	}
	
	public final void clearSelections(){
		// Clears the selection inside each terrane, leaves the selected terrane unchanged and
		// sends no notification.
		for( Terrane terrane: (ArrayList<Terrane>) terranes){
			terrane.clearSelection();
		}
	}
	
	/**
	 * Returns the message given by the selected terrane, which is null on success, or null when
	 * nothing is selected.
	 */
	public final String addArea(String name, double centerX, double centerY, double radius, int currentState, int newState
			, double displayX, double displayY){
		if( selected == null)
			return null;
		// Every argument goes unchanged to the selected terrane, and listeners get code 0 even
		// when the message reports a failure.
		String message = selected.addArea(name, centerX, centerY, radius, currentState, newState
				, displayX, displayY);
		// Notify the listeners
		for(TerraneListener listener: (ArrayList<TerraneListener>) listeners){
			listener.terraneChanged(0);
		}
		return message;
	}
	
	public final void selectArea(Target area){
		if( selected == null)
			return;
		// Listeners get code 0 after the selected terrane takes the new area selection.
		selected.setSelectedArea(area);
		// Notify the listeners
		for(TerraneListener listener: (ArrayList<TerraneListener>) listeners){
			listener.terraneChanged(0);
		}
	}
	
	/**
	 * Does nothing without a selection. Removal sends code 1, while the other area and ball edits
	 * send 0.
	 */
	public final void removeArea(Target area ){
		if( selected == null)
			return;
		selected.removeArea(area);
		// Notify the listeners
		for(TerraneListener listener: (ArrayList<TerraneListener>) listeners){
			listener.terraneChanged(1);
		}
	}
	
	public final void updateSelectedArea(String name, double centerX, double centerY, double radius, int currentState, int newState
			 , double displayX, double displayY){
		if( selected == null)
			return;
		selected.updateSelectedArea(name, centerX, centerY, radius, currentState, newState
				, displayX, displayY);
		// Notify the listeners
		for(TerraneListener listener: (ArrayList<TerraneListener>) listeners){
			listener.terraneChanged(0);
		}
	}
	
	public final void setBall(boolean active, double startX, double startY
			, double fieldLeft, double fieldTop, double fieldRight, double fieldBottom, double goalWidth){
		if( selected == null)
			return;
		// The ball start point, field bounds and goal width go unchanged to the selected terrane,
		// which does any checking.
		selected.setBall(active, startX, startY, fieldLeft, fieldTop, fieldRight, fieldBottom, goalWidth);
		// Notify the listeners
		for(TerraneListener listener: (ArrayList<TerraneListener>) listeners){
			listener.terraneChanged(0);
		}
	}
}
