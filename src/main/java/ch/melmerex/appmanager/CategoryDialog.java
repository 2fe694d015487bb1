/*
 * A modal dialog for listing, adding, renaming and deleting categories, which edits the
 * AppManager's category list in place. The default category can be neither renamed nor deleted.
 * While it is open the owning MenuView's auto-hide is off; closing saves the preferences, has the
 * AppManager recheck the default category and turns auto-hide back on. After each change the list
 * of names is rebuilt from the AppManager.
 */
package ch.melmerex.appmanager;

import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

/**
 * A Dialog to manage the categories
 */
public class CategoryDialog extends javax.swing.JDialog {

	/**
	 * Stays null for the form built by the Frame constructor, which closeDialog checks.
	 */
	private AppManager am = null;
	private MenuView parent;
	// Variables declaration
	private javax.swing.JButton deleteButton;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JList list;
	private javax.swing.JButton newButton;
	private javax.swing.JButton okButton;
	private javax.swing.JButton renameButton;

	// End of variables declaration
	/** Creates new form CategoryDialog */
	public CategoryDialog(java.awt.Frame parent, boolean modal) {
		// Builds only the form, without an AppManager or MenuView; main uses it.
		super(parent, modal);
		initComponents();
	}

	/** Creates new form CategoryDialog
	 * 
	 * @param parent
	 *            The parent frame
	 * @param am
	 *            The AppManager
	 */
	public CategoryDialog(MenuView parent, AppManager am) {
		super(parent);
		setModal(true);

		this.parent = parent;
		// Turned off before the dialog shows and back on in closeDialog.
		parent.setAutoHide(false);
		initComponents();
		// Placed once its size is known, so that it stays on the screen.
		setLocationRelativeTo(parent);

		// Must be set before init, which reads the category list from it.
		this.am = am;

		// Initialisize...
		init();

		// Since the dialog is modal, this call blocks until the dialog is hidden, so the
		// constructor returns only after it closes.
		setVisible(true);
	}

	private void init() {
		// Disabled until a category other than default is selected
		deleteButton.setEnabled(false);
		renameButton.setEnabled(false);

		updateCategories();
	}

	private void updateCategories() {
		setCategories(am.getCategories());
	}

	private void setCategories(ArrayList<String> categories) {
		// A fresh model replaces the old one each time, which also clears the selection.
		DefaultListModel model = new DefaultListModel();
		for (int i = 0; i < categories.size(); i++) {
			model.addElement(categories.get(i));
		}
		list.setModel(model);
	}

	/** This method is called from within the constructor to initialize the form. */
	private void initComponents() {
		jPanel1 = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		list = new javax.swing.JList();
		okButton = new javax.swing.JButton();
		deleteButton = new javax.swing.JButton();
		renameButton = new javax.swing.JButton();
		newButton = new javax.swing.JButton();

		setTitle("Edit Categories");
		setResizable(false);
		// Closing through the window frame goes through closeDialog as well, so it also saves.
		addWindowListener(new java.awt.event.WindowAdapter() {

			@Override
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});

		// Only one category can be selected, which the button handlers rely on.
		list.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

			@Override
			public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
				listValueChanged(evt);
			}
		});
		jScrollPane1.setViewportView(list);

		okButton.setText("OK");
		okButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		deleteButton.setText("Delete");
		deleteButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				deleteButtonActionPerformed(evt);
			}
		});

		renameButton.setText("Rename");
		renameButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				renameButtonActionPerformed(evt);
			}
		});

		newButton.setText("New");
		newButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				newButtonActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// The list takes any spare space, and a stretchable gap pushes OK to the right of the
		// Delete, Rename and New buttons.
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
				.addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE)
				.addGroup(jPanel1Layout.createSequentialGroup()
				.addComponent(deleteButton)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(renameButton)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(newButton)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 44, Short.MAX_VALUE).addComponent(okButton)))
				.addContainerGap()));
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
				.addComponent(deleteButton)
				.addComponent(okButton)
				.addComponent(renameButton)
				.addComponent(newButton)).addContainerGap()));

		getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

		// Sizes the dialog from the layout, which asks for a list about 298 by 252 pixels.
		pack();
	}

	private void closeDialog(java.awt.event.WindowEvent evt) {
		// Hidden first, so the dialog disappears before saving starts.
		setVisible(false);
		// The form that main shows on its own has neither an AppManager nor a parent.
		if (am == null) {
			return;
		}
		am.savePreferences();
		// Adds default back if it is missing and calls the menu's loadCategories.
		am.initCategories();
		dispose();
		parent.setAutoHide(true);
	}

	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// closeDialog does not use its event, so null is passed.
		closeDialog(null);
	}

	private void listValueChanged(javax.swing.event.ListSelectionEvent evt) {
		// A cleared selection, index -1, leaves both buttons as they were.
		if (list.getSelectedIndex() != -1) {
			if (!list.getSelectedValue().toString().equals("default")) {
				deleteButton.setEnabled(true);
				renameButton.setEnabled(true);
			} else {
				deleteButton.setEnabled(false);
				renameButton.setEnabled(false);
			}
		}
	}

	private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if ((list.getSelectedIndex() != -1) && !(list.getSelectedValue().toString().equals("default"))) {
			// Only the name leaves the list; the change is saved at once.
			am.getCategories().remove(list.getSelectedValue().toString());
		}
		updateCategories();
		am.savePreferences();
	}

	private void newButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// null means the user cancelled; an empty name is ignored, and the duplicate check is
		// case-sensitive.
		String input = JOptionPane.showInputDialog(this, "Name: ", "New Category", JOptionPane.QUESTION_MESSAGE);

		if (input != null) {
			if (input.length() > 0) {
				if (am.getCategories().contains(input)) {
					JOptionPane.showMessageDialog(this, "Category \"" + input + "\" already exists!");
				} else {
					// New categories are not saved here but when the dialog closes, or by the next
					// autosave.
					am.getCategories().add(input);
					updateCategories();
				}
			}
		}
	}

	private void renameButtonActionPerformed(java.awt.event.ActionEvent evt) {
		String oldName;
		String input;
		if (list.getSelectedIndex() != -1) {
			oldName = list.getSelectedValue().toString();
			if (!oldName.equals("default")) {
				if (oldName != null) {
					// The current name is offered as the starting text.
					Object result = JOptionPane.showInputDialog(this, "Name: ", "Rename", JOptionPane.QUESTION_MESSAGE, null, null, oldName);
					// null when the dialog is cancelled
					input = result != null ? result.toString() : null;

					if (input != null) {
						if (input.length() > 0) {
							if (am.getCategories().contains(input)) {
								JOptionPane.showMessageDialog(this, "Category \"" + input + "\" already exists!");
							} else {
								// renameCategory also moves every app in the old category to the
								// new name and saves.
								am.renameCategory(oldName, input);
								updateCategories();
							}
						}
					}
				}
			}
		}
		// Refreshes the list whatever the outcome, also after a cancel.
		updateCategories();
	}

	/** @param args
	 *            the command line arguments */
	public static void main(String args[]) {
		// Shows the bare form on the event thread and ends the program when it is closed.
		java.awt.EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				CategoryDialog dialog = new CategoryDialog(new java.awt.Frame(), true);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {

					@Override
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}
}
