/*
 * Inflates one skill panel layout and keeps its child views, giving the role layers small setters
 * to fill it. The text setters hide their TextView for empty input, and setButton hides the button
 * when its text is null. The panel has two sections that replace each other: showBegin shows the
 * begin section and hides the done-or-abort section, while setInfo does the reverse and sets the
 * info text. The two background setters choose between the day and the plain skill background.
 */
package com.netease.pangu.werewolf.layer;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import im.yixin.util2.StringUtils;

public class SkillViewHolder {
	/**
	 * Root of the inflated panel, which layers return from onCreateView; it is inflated with
	 * attachToRoot false, so the framework or caller attaches it.
	 */
	protected final View rootView;

	private View beginView;
	private View doneOrAbortView;
	private ImageView image;
	private ImageView background;
	private TextView title1;
	private TextView title2;
	private TextView detail;
	private TextView subtitle;
	private TextView subtitle2;
	private TextView button;
	private TextView infoText;

	public SkillViewHolder(ViewGroup parent) {
		// The parent gives the context and layout params only; every child lookup below depends on
		// these ids existing in this layout.
		rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layer_skill_vh, parent, false);
		beginView = rootView.findViewById(R.id.layer_skill_vh_begin);
		image = (ImageView) rootView.findViewById(R.id.layer_skill_vh_image);
		title1 = (TextView) rootView.findViewById(R.id.layer_skill_vh_title1);
		title2 = (TextView) rootView.findViewById(R.id.layer_skill_vh_title2);
		detail = (TextView) rootView.findViewById(R.id.layer_skill_vh_detail);
		button = (TextView) rootView.findViewById(R.id.layer_skill_vh_button);
		subtitle = (TextView) rootView.findViewById(R.id.layer_skill_vh_subtitle);
		subtitle2 = (TextView) rootView.findViewById(R.id.layer_skill_vh_subtitle2);
		background = (ImageView) rootView.findViewById(R.id.layer_skill_vh_bg);
		doneOrAbortView = rootView.findViewById(R.id.layer_skill_vh_done_or_abort);
		infoText = (TextView) rootView.findViewById(R.id.layer_skill_vh_info);
	}

	public void setDaySkillBackground() {
		this.background.setImageDrawable(ContextCompat.getDrawable(background.getContext(), R.drawable.game_bg_skills_day));
	}

	public void setSkillBackground() {
		this.background.setImageDrawable(ContextCompat.getDrawable(background.getContext(), R.drawable.game_bg_skills));
	}

	public void showBegin() {
		beginView.setVisibility(View.VISIBLE);
		doneOrAbortView.setVisibility(View.GONE);
	}

	/**
	 * Only the visibility of the begin section changes, so its image and texts keep their values
	 * for a later showBegin.
	 */
	public void setInfo(String notice) {
		beginView.setVisibility(View.GONE);
		doneOrAbortView.setVisibility(View.VISIBLE);
		infoText.setText(notice);
	}

	protected void setImage(int imgRes) {
		image.setImageDrawable(ContextCompat.getDrawable(image.getContext(), imgRes));
	}

	protected void setDetail(String text) {
		setTextOrHide(text, detail);
	}

	protected void setSubtitle(String text) {
		setTextOrHide(text, subtitle);
	}

	protected void setSubtitle2(String text) {
		setTextOrHide(text, subtitle2);
	}

	/**
	 * Only null hides the button; an empty string still shows it with no text. A hidden button
	 * keeps its old text and click listener.
	 */
	protected void setButton(String text, View.OnClickListener clickListener) {
		if (text == null) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
			button.setText(text);
			button.setOnClickListener(clickListener);
		}
	}

	protected void setTitle1(String text) {
		setTextOrHide(text, title1);
	}

	/**
	 * Callers pass both null and an empty string to hide a line; a hidden view keeps its old text
	 * until it is shown again.
	 */
	private void setTextOrHide(String text, TextView textView) {
		if (StringUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}

	protected void setTitle2(String text) {
		setTextOrHide(text, title2);
	}
}
