/*
 * Modal form for a new terrane: open lays out name, width, height and description fields, with
 * width and height preset to 600 and 400, then runs a local event loop until the shell is
 * disposed. The OK button is wired to NewTerraneConfirmListener. confirm checks the fields in
 * order against the terrane store of the DataManager kept in values under "guiData", and on the
 * first bad field shows a tooltip and leaves the dialog open. Once every field passes, confirm
 * stores the parsed values for the getters, sets result and disposes the shell, after which the
 * dispose listener empties values.
 */
package vn.edu.solbebex.robot.view.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.view.gui.data.DataManager;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;

public final class NewTerraneDialog extends Dialog {
    /**
     * null until confirm accepts every field; the shell-close listener resets it to null.
     */
    protected Object result;
    protected Shell shell;
    Text descriptionText;
    Text nameText;
    Text widthText;
    Text heightText;
    /**
     * Raw map of caller values; confirm reads the DataManager from key "guiData", and disposing
     * the shell clears the map.
     */
    Map values;
    /**
     * Filled by confirm as it validates; they hold accepted input only after open has returned
     * non-null.
     */
    String name;
    int width;
    int height;
    String description;

    /**
     * style is ignored: the Dialog is always built with SWT.DIALOG_TRIM.
     */
    public NewTerraneDialog(Shell parent, int style) {
        super(parent, SWT.DIALOG_TRIM);
        values = new HashMap();
    }

    /**
     * Blocks until the shell is disposed and returns result. confirm sets it non-null only
     * after every field passes validation.
     */
    public final Object open() {
        shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/solbebex_icon.png"));
        shell.addDisposeListener(new NewTerraneDisposeListener(this));
        shell.addShellListener(new NewTerraneShellCloseListener(this));
        shell.setSize(410, 369);
        shell.setText(Messages.localize("Terrane.Action.New"));
        shell.setLayout(null);
        // Centres the shell on its parent: with a parent at y=50 and height 700, y = 50 + (700 -
        // 369) / 2 = 215 (integer division).
        shell.setBounds(getParent().getBounds().x + (getParent().getBounds().width - shell.getSize().x) / 2, getParent().getBounds().y + (getParent().getBounds().height - shell.getSize().y) / 2, shell.getSize().x, shell.getSize().y);
        Composite headerComposite = new Composite(shell, SWT.BORDER);
        headerComposite.setBounds(-1, -1, 406, 70);
        headerComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        Label titleLabel = new Label(headerComposite, SWT.NONE);
        titleLabel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        titleLabel.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
        titleLabel.setBounds(10, 10, 150, 23);
        titleLabel.setText(Messages.localize("Terrane.Action.New.Label"));
        Label textLabel = new Label(headerComposite, SWT.NONE);
        textLabel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        textLabel.setBounds(20, 36, 242, 15);
        textLabel.setText(Messages.localize("Terrane.Action.New.Text"));
        Label iconLabel = new Label(headerComposite, SWT.NONE);
        iconLabel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        iconLabel.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/terrane_66_48.png"));
        iconLabel.setBounds(326, 10, 66, 48);
        Composite fieldsComposite = new Composite(shell, SWT.BORDER);
        fieldsComposite.setBounds(-1, 68, 406, 226);
        fieldsComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
        nameText = new Text(fieldsComposite, SWT.BORDER);
        // The tooltips show Terrane's default texts; the name field itself starts empty, and the
        // size fields start at 600 and 400.
        nameText.setToolTipText(Terrane.getDefaultName());
        nameText.setBounds(100, 10, 115, 21);
        widthText = new Text(fieldsComposite, SWT.BORDER);
        widthText.setText("600");
        widthText.setToolTipText(Terrane.getDefaultWidthDescription());
        widthText.setBounds(100, 36, 115, 21);
        heightText = new Text(fieldsComposite, SWT.BORDER);
        heightText.setText("400");
        heightText.setToolTipText(Terrane.getDefaultHeightDescription());
        heightText.setBounds(100, 62, 115, 21);
        descriptionText = new Text(fieldsComposite, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        descriptionText.setBounds(20, 115, 361, 98);
        Label descriptionLabel = new Label(fieldsComposite, SWT.NONE);
        descriptionLabel.setBounds(20, 92, 100, 15);
        descriptionLabel.setText(Messages.localize("Terrane.Info.Description"));
        Label heightLabel = new Label(fieldsComposite, SWT.NONE);
        heightLabel.setBounds(20, 65, 70, 15);
        heightLabel.setText(Messages.localize("Terrane.Info.Height"));
        Label widthLabel = new Label(fieldsComposite, SWT.NONE);
        widthLabel.setBounds(20, 40, 70, 15);
        widthLabel.setText(Messages.localize("Terrane.Info.Width"));
        Label nameLabel = new Label(fieldsComposite, SWT.NONE);
        nameLabel.setBounds(20, 15, 70, 15);
        nameLabel.setText(Messages.localize("Terrane.Info.Name"));
        Label widthUnitLabel = new Label(fieldsComposite, SWT.NONE);
        widthUnitLabel.setBounds(221, 40, 55, 15);
        widthUnitLabel.setText("pixels");
        Label heightUnitLabel = new Label(fieldsComposite, SWT.NONE);
        heightUnitLabel.setText("pixels");
        heightUnitLabel.setBounds(221, 65, 55, 15);
        Composite buttonComposite = new Composite(shell, SWT.BORDER);
        buttonComposite.setBounds(-1, 293, 406, 50);
        buttonComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
        Button cancelButton = new Button(buttonComposite, SWT.NONE);
        cancelButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/delete_16.png"));
        cancelButton.addSelectionListener(new NewTerraneCancelListener(this));
        cancelButton.setBounds(235, 10, 75, 25);
        cancelButton.setText(Messages.localize("Button.Cancel"));
        Button okButton = new Button(buttonComposite, SWT.NONE);
        okButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/add_16.png"));
        okButton.addSelectionListener(new NewTerraneConfirmListener(this));
        okButton.setBounds(316, 10, 75, 25);
        okButton.setText(Messages.localize("Button.Ok"));
        shell.open();
        shell.layout();
        Display display = getParent().getDisplay();
        // Stops as soon as the shell is disposed; otherwise handles one event, or sleeps until the
        // next one arrives.
        do
        {
            if (shell.isDisposed())
                break;
            if (!display.readAndDispatch())
                display.sleep();
        } while (true);
        return result;
    }

    /**
     * Must be called with "guiData" before OK is used, because confirm dereferences that value
     * without a null check; values is emptied on dispose, so a reopened dialog needs it set again.
     */
    public final void setValue(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Holds the trimmed name, which is stored before it is validated, so after a rejected attempt
     * it may hold rejected text.
     */
    public final String getName()
    {
        return name;
    }

    /**
     * 0 when the width text failed to parse; read it only after open returned non-null.
     */
    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

        public final String getDescription()
    {
        return description;
    }

    /**
     * Validates name, width and height in that order and stops at the first failure, so a bad name
     * hides any width or height error until it is fixed. result is cleared first, so a failed
     * attempt never keeps an earlier success marker.
     */
    static void confirm(NewTerraneDialog dialog) {
    	String key = "guiData";
        DataManager guiData = (DataManager) dialog.values.get(key);
    	String message = null;
        dialog.result = null;
        dialog.name = dialog.nameText.getText().trim();
        // A non-null return is treated as the error message to show; the width and height checks
        // follow the same convention.
        if ((message = guiData.getTerraneStore().validateName(dialog.name)) != null) {
            // Error tip centred on the field and hidden after 5000 ms; deactivate stops the
            // tooltip from reopening on hover, while the one just shown stays up.
            DefaultToolTip tip = new DefaultToolTip(dialog.nameText);
            tip.setImage(SWTResourceManager.getImage(dialog.getClass(), "/images/gui/error_16.png"));
            tip.setHideDelay(5000);
            tip.setText(message);
            tip.show(new Point(dialog.nameText.getSize().x / 2, dialog.nameText.getSize().y / 2));
            tip.deactivate();
            return;
        }
        // Writes the trimmed name back into the field, e.g. "  Field A " becomes "Field A".
        dialog.nameText.setText(dialog.name);
        message = null;
        // Reset before parsing so a failed parse leaves 0 rather than the previous attempt's
        // width.
        dialog.width = 0;
        try {
            // Integer.valueOf throws NumberFormatException on text such as "", "12.5" or "abc",
            // which becomes the localized integer message; " 800 " parses to 800 after trim.
            dialog.width = Integer.valueOf(dialog.widthText.getText().trim());
        }
        catch (Exception exception) {
            message = Messages.localize("Message.inputInt");
        }
        // Rule checks run only on a parsed number, so a parse error is reported instead of a
        // validation one.
        if (message == null) message = guiData.getTerraneStore().validateWidth(dialog.width);
        if (message != null) {
            DefaultToolTip tip = new DefaultToolTip(dialog.widthText);
            tip.setImage(SWTResourceManager.getImage(dialog.getClass(), "/images/gui/error_16.png"));
            tip.setHideDelay(5000);
            tip.setText(message);
            tip.show(new Point(dialog.widthText.getSize().x / 2, dialog.widthText.getSize().y / 2));
            tip.deactivate();
            return;
        }
        // message is null here because a width error returned above, so the height check starts
        // fresh.
        dialog.height = 0;
        try {
            dialog.height = Integer.valueOf(dialog.heightText.getText().trim());
        }
        catch (Exception exception1) {
            message = Messages.localize("Message.inputInt");
        }
        if (message == null) message = guiData.getTerraneStore().validateHeight(dialog.height);
        if (message != null) {
            DefaultToolTip tip = new DefaultToolTip(dialog.heightText);
            tip.setImage(SWTResourceManager.getImage(dialog.getClass(), "/images/gui/error_16.png"));
            tip.setHideDelay(5000);
            tip.setText(message);
            tip.show(new Point(dialog.heightText.getSize().x / 2, dialog.heightText.getSize().y / 2));
            tip.deactivate();
            return;
        }
        // Stored as typed, with no trimming and no validation; it may be empty.
        dialog.description = dialog.descriptionText.getText();
        // result is set before dispose, so open, whose loop ends on dispose, returns the non-null
        // marker.
        dialog.result = new Object();
        dialog.shell.dispose();
    }
}
