package com.daltafen.custom;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.daltafen.R;
import com.daltafen.db.MainDAO;

/**
 * Dialog Preference that lists the diary categories and lets the user add a new one or delete
 * one that no day uses.
 */
public class CategoryPreference extends DialogPreference {

	/** The list of the category names. */
	private ListView mCategories;

	/** The name of the category to add. */
	private EditText mNewCategory;

	/**
	 * Creates the Preference; the dialog layout is set by the caller.
	 * @param context - the Context of the Preference.
	 * @param attrs - the attributes, may be null.
	 */
	public CategoryPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fills the list with the categories and sets the add and delete buttons.
	 * @param view - the content View of the dialog.
	 */
	@Override
	protected void onBindDialogView(View view) {
		// The dialog view is built anew each time the dialog opens, so the fields are looked up on
		// every bind to point at the current views.
		super.onBindDialogView(view);
		mCategories = (ListView) view.findViewById(R.id.preference_categories_list);
		mNewCategory = (EditText) view.findViewById(R.id.preference_categories_name);
		fillCategories();

		Button addButton = (Button) view.findViewById(R.id.preference_categories_add);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addCategory();
			}
		});

		Button deleteButton = (Button) view.findViewById(R.id.preference_categories_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCategory();
			}
		});
	}

	/**
	 * Loads the category names from the database into the list.
	 */
	private void fillCategories() {
		// The adapter holds names only, so a delete looks the id up again by the checked name.
		mCategories.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_single_choice, MainDAO.getInstance(getContext()).selectAllCategoryNames()));
		// Nothing is checked after a reload, so each delete needs a fresh choice.
		mCategories.clearChoices();
	}

	/**
	 * Stores the typed name as a new category and shows it in the list.
	 */
	private void addCategory() {
		// Surrounding spaces are dropped. A blank name adds nothing and leaves the field as typed.
		String name = mNewCategory.getText().toString().trim();
		if (name.length() == 0) {
			return;
		}
		MainDAO.getInstance(getContext()).insertCategory(name);
		mNewCategory.setText("");
		fillCategories();
		Toast.makeText(getContext(), getContext().getString(R.string.settings_category_added), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Deletes the checked category; the database refuses it while a day uses it.
	 */
	private void deleteCategory() {
		// INVALID_POSITION means no row is checked; the button then does nothing.
		int position = mCategories.getCheckedItemPosition();
		if (position == ListView.INVALID_POSITION) {
			return;
		}
		String name = (String) mCategories.getItemAtPosition(position);
		MainDAO dao = MainDAO.getInstance(getContext());
		// On false the list is not reloaded and the checked row stays checked.
		if (dao.deleteCategory(dao.getCategoryIDbyName(name))) {
			fillCategories();
			Toast.makeText(getContext(), getContext().getString(R.string.settings_category_deleted), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getContext(), getContext().getString(R.string.settings_category_in_use), Toast.LENGTH_SHORT).show();
		}
	}
}
