/*
 * Handles a double click on the robot table. It copies the selected row's second column, the
 * address, into both the compile and library address fields and prints it to standard output. With
 * no row selected, only a plain message is printed.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.TableItem;

final class TableDoubleClickListener extends MouseAdapter {
	private ConnectionTabFolder owner;
	
	TableDoubleClickListener(ConnectionTabFolder owner) {
		this.owner = owner;
	}

	// <-- EVENT HANDLERS
	@Override
	public final void mouseDoubleClick(MouseEvent e) {
        int index = owner.robotTable.getSelectionIndex();
		
        // no row is selected when the index is negative
        TableItem robot = index >= 0 ? owner.robotTable.getItem(index) : null;
		
        if(robot!=null){
        	String address =robot.getText(1);
        	
        	owner.compileAddressText.setText(address);
        	owner.libraryAddressText.setText(address);
            
        	System.out.println("Mouse Double click. " + address);
        }else{
        	System.out.println("Mouse Double click. ");
        }
	}
}
