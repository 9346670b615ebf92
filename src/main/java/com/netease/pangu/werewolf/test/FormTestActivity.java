/*
 * Shows six FormLayout demos, each filled by a FormAdapter with five Integer items and its own
 * item layout, and each paired with a button that toggles its visibility. onCreate sets the
 * content view first, since every setup method looks up views in it, then runs the six setups,
 * then hides all six layouts so each appears only when its button is tapped. Only the sixth
 * adapter binds data into its item views.
 */
package com.netease.pangu.werewolf.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.widget.FormAdapter;
import com.netease.pangu.werewolf.widget.FormLayout;
import com.netease.pangu.ww.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FormTestActivity extends BaseActivity {

	public static void start(Context context) {
		Intent intent = new Intent(context, FormTestActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before the setup calls, which find views in this layout; without it
		// findViewById returns null and the first use of a looked-up view throws.
		setContentView(R.layout.form_layout_activity);

		isDestroyedCompat();

		onSuccess();

		onFailure();

		setupFormLayout4();
		setupFormLayout5();
		setupFormLayout6();

		// Hidden after the adapters and items are set, so each layout is already filled when its
		// button first shows it.
		findViewById(R.id.form_layout).setVisibility(View.GONE);
		findViewById(R.id.form_layout2).setVisibility(View.GONE);
		findViewById(R.id.form_layout3).setVisibility(View.GONE);
		findViewById(R.id.form_layout4).setVisibility(View.GONE);
		findViewById(R.id.form_layout5).setVisibility(View.GONE);
		findViewById(R.id.form_layout6).setVisibility(View.GONE);

	}

	/**
	 * Sets up the first demo: five identical items rendered with form_test and an empty bindView,
	 * so each row shows the item layout unchanged.
	 */
	private void isDestroyedCompat() {
		FormLayout formLayout = (FormLayout) findViewById(R.id.form_layout);

		final List<Integer> items = new ArrayList<>();

		items.add(1);
		items.add(1);
		items.add(1);
		items.add(1);
		items.add(1);

		FormAdapter<Integer> adapter = new FormAdapter<Integer>() {

			@Override
			protected int getLayoutId() {
				return R.layout.form_test;
			}

			@Override
			public void bindView(View v, Integer item) {

			}
		};

		formLayout.setAdapter(adapter);

		adapter.setItems(items);

		bindToggle(R.id.btn1, R.id.form_layout);

	}

	/**
	 * Toggles between VISIBLE and GONE; any other state, such as INVISIBLE, counts as hidden and
	 * becomes VISIBLE on the next tap.
	 */
	private void bindToggle(int btnId, int formLayoutId) {
		// Looked up once and captured by the listener, so every tap acts on the same view.
		final View formLayout = findViewById(formLayoutId);

		findViewById(btnId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (formLayout.getVisibility() == View.VISIBLE) {
					formLayout.setVisibility(View.GONE);
				} else {
					formLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Second demo, same shape as the first but with form_test2 items, toggled by btn2.
	 */
	private void onSuccess() {
		FormLayout formLayout = (FormLayout) findViewById(R.id.form_layout2);

		final List<Integer> items = new ArrayList<>();

		items.add(1);
		items.add(1);
		items.add(1);
		items.add(1);
		items.add(1);

		FormAdapter<Integer> adapter = new FormAdapter<Integer>() {

			@Override
			protected int getLayoutId() {
				return R.layout.form_test2;
			}

			@Override
			public void bindView(View v, Integer item) {

			}
		};

		formLayout.setAdapter(adapter);

		adapter.setItems(items);

		bindToggle(R.id.btn2, R.id.form_layout2);

	}

	/**
	 * Third demo with form_test3 items, toggled by btn3.
	 */
	private void onFailure() {
		FormLayout formLayout = (FormLayout) findViewById(R.id.form_layout3);

		final List<Integer> items = new ArrayList<>();

		items.add(1);
		items.add(1);
		items.add(1);
		items.add(1);
		items.add(1);

		FormAdapter<Integer> adapter = new FormAdapter<Integer>() {

			@Override
			protected int getLayoutId() {
				return R.layout.form_test3;
			}

			@Override
			public void bindView(View v, Integer item) {

			}
		};

		formLayout.setAdapter(adapter);

		adapter.setItems(items);

		bindToggle(R.id.btn3, R.id.form_layout3);

	}

	/**
	 * Fourth demo; it uses the form_test3 item layout as well, toggled by btn4.
	 */
	private void setupFormLayout4() {
		FormLayout formLayout = (FormLayout) findViewById(R.id.form_layout4);
		final List<Integer> items = new ArrayList<>();

		items.add(1);
		items.add(1);
		items.add(1);
		items.add(1);
		items.add(1);

		FormAdapter<Integer> adapter = new FormAdapter<Integer>() {

			@Override
			protected int getLayoutId() {
				return R.layout.form_test3;
			}

			@Override
			public void bindView(View v, Integer item) {

			}
		};

		formLayout.setAdapter(adapter);

		adapter.setItems(items);

		bindToggle(R.id.btn4, R.id.form_layout4);

	}

	/**
	 * Fifth demo with form_test5 items, toggled by btn5.
	 */
	private void setupFormLayout5() {
		FormLayout formLayout = (FormLayout) findViewById(R.id.form_layout5);
		final List<Integer> items = new ArrayList<>();

		items.add(1);
		items.add(1);
		items.add(1);
		items.add(1);
		items.add(1);

		FormAdapter<Integer> adapter = new FormAdapter<Integer>() {

			@Override
			protected int getLayoutId() {
				return R.layout.form_test5;
			}

			@Override
			public void bindView(View v, Integer item) {

			}
		};

		formLayout.setAdapter(adapter);

		adapter.setItems(items);

		bindToggle(R.id.btn5, R.id.form_layout5);

	}

	/**
	 * Sixth demo: items 1 to 5 are distinct, and bindView writes each into the text view so the
	 * rows differ.
	 */
	private void setupFormLayout6() {
		FormLayout formLayout = (FormLayout) findViewById(R.id.form_layout6);
		final List<Integer> items = new ArrayList<>();

		items.add(1);
		items.add(2);
		items.add(3);
		items.add(4);
		items.add(5);

		FormAdapter<Integer> adapter = new FormAdapter<Integer>() {

			@Override
			protected int getLayoutId() {
				return R.layout.form_test6;
			}

			// Item 3, for example, shows the fixed prefix followed by 3 in R.id.text; the item
			// layout must contain that id or the lookup yields null.
			@Override
			public void bindView(View v, Integer item) {
				((TextView) v.findViewById(R.id.text)).setText("分隔符" + item);

			}
		};

		formLayout.setAdapter(adapter);

		adapter.setItems(items);

		bindToggle(R.id.btn6, R.id.form_layout6);

	}

}
