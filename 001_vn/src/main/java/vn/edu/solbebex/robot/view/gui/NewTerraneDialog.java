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

/**
 * Modal dialog asking for a terrane's name, width, height and description. The caller sets
 * "guiData" with setValue before open. After a non-null result, the getters hold the validated
 * values.
 */
public final class NewTerraneDialog extends Dialog {
    protected Object result;
    protected Shell shell;
    Text descriptionText;
    Text nameText;
    Text widthText;
    Text heightText;
    Map values;
    String name;
    int width;
    int height;
    String description;

    public NewTerraneDialog(Shell shell, int flag) {
        super(shell, 2144);
        // Must exist before open, because the caller calls setValue on it first.
        values = new HashMap();
    }

    /**
     * Blocks until the shell is disposed and returns result. confirm sets it non-null only
     * after every field passes validation.
     */
    public final Object open() {
        NewTerraneDialog newterranedialog = this;
        shell = new Shell(getParent(), 67680);
        shell.setImage(SWTResourceManager.getImage(newterranedialog.getClass(), "/images/gui/solbebex_icon.png"));
        shell.addDisposeListener(new NewTerraneDisposeListener(newterranedialog));
        shell.addShellListener(new NewTerraneShellCloseListener(newterranedialog));
        shell.setSize(410, 369);
        shell.setText(Messages.localize("Terrane.Action.New"));
        shell.setLayout(null);
        shell.setBounds(getParent().getBounds().x + (getParent().getBounds().width - shell.getSize().x) / 2, getParent().getBounds().y + (getParent().getBounds().height - shell.getSize().y) / 2, shell.getSize().x, shell.getSize().y);
        Composite composite = new Composite(shell, 2048);
        composite.setBounds(-1, -1, 406, 70);
        composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        Label label = new Label(composite, 0);
        label.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        label.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
        label.setBounds(10, 10, 150, 23);
        label.setText(Messages.localize("Terrane.Action.New.Label"));
        Label label1 = new Label(composite, 0);
        label1.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        label1.setBounds(20, 36, 242, 15);
        label1.setText(Messages.localize("Terrane.Action.New.Text"));
        Label label2 = new Label(composite, 0);
        label2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        label2.setImage(SWTResourceManager.getImage(newterranedialog.getClass(), "/images/gui/terrane_66_48.png"));
        label2.setBounds(326, 10, 66, 48);
        Composite composite1 = new Composite(shell, 2048);
        composite1.setBounds(-1, 68, 406, 226);
        composite1.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
        nameText = new Text(composite1, 2048);
        nameText.setToolTipText(Terrane.getDefaultName());
        nameText.setBounds(100, 10, 115, 21);
        widthText = new Text(composite1, 2048);
        // Default sizes shown to the user. They still go through validateWidth and validateHeight
        // on confirm.
        widthText.setText("600");
        widthText.setToolTipText(Terrane.getDefaultWidthDescription());
        widthText.setBounds(100, 36, 115, 21);
        heightText = new Text(composite1, 2048);
        heightText.setText("400");
        heightText.setToolTipText(Terrane.getDefaultHeightDescription());
        heightText.setBounds(100, 62, 115, 21);
        descriptionText = new Text(composite1, 2818);
        descriptionText.setBounds(20, 115, 361, 98);
        Label label3 = new Label(composite1, 0);
        label3.setBounds(20, 92, 100, 15);
        label3.setText(Messages.localize("Terrane.Info.Description"));
        Label label4 = new Label(composite1, 0);
        label4.setBounds(20, 65, 70, 15);
        label4.setText(Messages.localize("Terrane.Info.Height"));
        Label label5 = new Label(composite1, 0);
        label5.setBounds(20, 40, 70, 15);
        label5.setText(Messages.localize("Terrane.Info.Width"));
        Label label6 = new Label(composite1, 0);
        label6.setBounds(20, 15, 70, 15);
        label6.setText(Messages.localize("Terrane.Info.Name"));
        Label label7 = new Label(composite1, 0);
        label7.setBounds(221, 40, 55, 15);
        label7.setText("pixels");
        Label label8 = new Label(composite1, 0);
        label8.setText("pixels");
        label8.setBounds(221, 65, 55, 15);
        Composite composite2 = new Composite(shell, 2048);
        composite2.setBounds(-1, 293, 406, 50);
        composite2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
        Button button = new Button(composite2, 0);
        button.setImage(SWTResourceManager.getImage(newterranedialog.getClass(), "/images/gui/delete_16.png"));
        button.addSelectionListener(new NewTerraneCancelListener(newterranedialog));
        button.setBounds(235, 10, 75, 25);
        button.setText(Messages.localize("Button.Cancel"));
        Button button1 = new Button(composite2, 0);
        button1.setImage(SWTResourceManager.getImage(newterranedialog.getClass(), "/images/gui/add_16.png"));
        button1.addSelectionListener(new NewTerraneConfirmListener(newterranedialog));
        button1.setBounds(316, 10, 75, 25);
        button1.setText(Messages.localize("Button.Ok"));
        shell.open();
        shell.layout();
        Display display = getParent().getDisplay();
        do
        {
            // Disposal is checked before each dispatch, so the loop never reads events for a
            // disposed shell.
            if (shell.isDisposed())
                break;
            if (!display.readAndDispatch())
                display.sleep();
        } while (true);
        return result;
    }

    public final void setValue(String s, Object obj) {
        values.put(s, obj);
    }

    public final String getName()
    {
        return name;
    }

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
     * Validates name, then width, then height, and stops at the first error, shown as a tooltip on
     * that field. The result is cleared first, so a failed attempt never leaves an earlier
     * non-null value behind.
     */
    static void confirm(NewTerraneDialog dialog) {
    	String key = "guiData";
        DataManager guidata = (DataManager) dialog.values.get(key);
    	String message = null;
        dialog.result = null;
        // The trimmed name is validated and written back to the field, so leading and trailing
        // spaces are dropped.
        dialog.name = dialog.nameText.getText().trim();
        if ((message = guidata.getTerraneStore().validateName(dialog.name)) != null) {
            DefaultToolTip defaulttooltip = new DefaultToolTip(dialog.nameText);
            defaulttooltip.setImage(SWTResourceManager.getImage(dialog.getClass(), "/images/gui/error_16.png"));
            // The tooltip hides after 5000 ms. Deactivating it right after show keeps it from
            // popping up again on hover.
            defaulttooltip.setHideDelay(5000);
            defaulttooltip.setText(message);
            // Anchored at the centre of the field, for example (57, 10) for a 115 by 21 field.
            defaulttooltip.show(new Point(dialog.nameText.getSize().x / 2, dialog.nameText.getSize().y / 2));
            defaulttooltip.deactivate();
            return;
        }
        dialog.nameText.setText(dialog.name);
        message = null;
        // Reset to 0 so a parse failure does not keep the width from an earlier attempt.
        dialog.width = 0;
        try {
            // Non-numeric text, or a number outside the int range, throws here and is reported as
            // needing an integer. validateWidth runs only on a parsed value.
            dialog.width = Integer.valueOf(dialog.widthText.getText().trim());
        }
        catch (Exception exception) {
            message = Messages.localize("Message.inputInt");
        }
        if (message == null) message = guidata.getTerraneStore().validateWidth(dialog.width);
        if (message != null) {
            DefaultToolTip defaulttooltip = new DefaultToolTip(dialog.widthText);
            defaulttooltip.setImage(SWTResourceManager.getImage(dialog.getClass(), "/images/gui/error_16.png"));
            defaulttooltip.setHideDelay(5000);
            defaulttooltip.setText(message);
            defaulttooltip.show(new Point(dialog.widthText.getSize().x / 2, dialog.widthText.getSize().y / 2));
            defaulttooltip.deactivate();
            return;
        }
        // message is still null here because width passed, so only a height parse error can set it
        // before validateHeight.
        dialog.height = 0;
        try {
            dialog.height = Integer.valueOf(dialog.heightText.getText().trim());
        }
        catch (Exception exception1) {
            message = Messages.localize("Message.inputInt");
        }
        if (message == null) message = guidata.getTerraneStore().validateHeight(dialog.height);
        if (message != null) {
            DefaultToolTip defaulttooltip = new DefaultToolTip(dialog.heightText);
            defaulttooltip.setImage(SWTResourceManager.getImage(dialog.getClass(), "/images/gui/error_16.png"));
            defaulttooltip.setHideDelay(5000);
            defaulttooltip.setText(message);
            defaulttooltip.show(new Point(dialog.heightText.getSize().x / 2, dialog.heightText.getSize().y / 2));
            defaulttooltip.deactivate();
            return;
        }
        // Description is free text and is neither trimmed nor validated.
        dialog.description = dialog.descriptionText.getText();
        dialog.result = new Object();
        dialog.shell.dispose();
    }
}
