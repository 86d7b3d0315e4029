/*
 * Shows one practice question, an Example passed in through the fragment arguments, with its
 * title, options, correct answers and analysis, laid out according to the question's numeric
 * etype. getViewLayout unpacks the arguments and picks a layout from etype. init depends on the
 * fields that getViewLayout set and hands off to one initUI method, which fills the views and then
 * calls setColorSize. While the page is visible, a countdown timer gathers viewing time, and on
 * hiding the time is added to a shared-preference total; the furthest position reached is saved
 * under key. Between onStart and onStop a broadcast receiver reapplies text colour and size from
 * ActExaming's static values.
 */
package com.qualenor.examination.ui.library;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.liji.imagezoom.util.ImageZoom;
import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseFragment;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.Example;
import com.qualenor.examination.ui.exam.ActExaming;
import com.qualenor.examination.util.LinkMovementMethodExt;
import com.qualenor.examination.util.MImageGetter;
import com.qualenor.examination.util.MessageSpan;
import com.qualenor.examination.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import sing.butterknife.BindView;
import sing.util.LogUtil;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

/**
 * 自选 考题
 */
public class FragSelfExamExample extends BaseFragment {

	@BindView(R.id.tv_type)
	TextView tvType;
	/**
	 * setColorSize restyles this view, including its background colour, under a null check;
	 * nothing here sets its text.
	 */
	@BindView(R.id.tv_hint)
	TextView tvHint;


	private ReceiveBroadCast receiveBroadCast;
	/**
	 * Stays null when there are no arguments, in which case getViewLayout returns the empty layout
	 * and init does nothing.
	 */
	private Example bean;
	private LayoutInflater inflater;
	/**
	 * Shared by the initUI methods and setColorSize; each initUI binds only the views its layout
	 * has, so setColorSize null-checks each one; tvAnswer is bound only by initUI26.
	 */
	private TextView tvTitle, tvAnalyses,
			tvAnswer;// 答案和解析
	private LinearLayout llContent;
	private LinearLayout llAnswer;

	/**
	 * Preference key for the highest one-based position reached; when it is empty,
	 * setUserVisibleHint neither times the page nor saves the position.
	 */
	private String key;
	private String name;
	/**
	 * Zero-based page index, shown as position + 1 in question titles.
	 */
	private int position;

	//统计时间相关
	private long maxSecond = 20000L;
	/**
	 * Holds milliseconds despite its name: each tick adds 1000, and maxSecond caps it at 20000 ms,
	 * which is 20 s.
	 */
	private long second = 0L;
	/**
	 * Lets repeated hide events add only the growth since the last one, so no time is counted
	 * twice.
	 */
	private long counted = 0L;//已加到总时长里的部分
	/**
	 * Ticks every 1000 ms for at most maxSecond; onTick adds a fixed 1000 instead of reading
	 * millisUntilFinished, so second counts the ticks received across all visits.
	 */
	private CountDownTimer timer = new CountDownTimer(maxSecond, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			second = second + 1000;
			LogUtil.e("222", position + ":millisUntilFinished = " + millisUntilFinished);
		}

		@Override
		public void onFinish() {
			// Only logs; second stops growing until setUserVisibleHint starts the timer again.
			LogUtil.e("222", position + "达到最大时长：" + second);
		}
	};

	/**
	 * Stores the four values under intent_value_a to intent_value_d, the keys getViewLayout reads
	 * back; putSerializable means Example must be Serializable.
	 */
	public static FragSelfExamExample newInstance(Example bean, int postion, String name, String key) {
		FragSelfExamExample examFragment = new FragSelfExamExample();
		Bundle bundle = new Bundle();
		bundle.putSerializable("intent_value_a", bean);
		bundle.putInt("intent_value_b", postion);
		bundle.putString("intent_value_c", name);
		bundle.putString("intent_value_d", key);
		examFragment.setArguments(bundle);
		return examFragment;
	}

	@Override
	protected int getViewLayout() {
		// The arguments are unpacked here, so init can only work from bean, position, name and key
		// once this method has run.
		if (getArguments() != null) {
			bean = (Example) getArguments().getSerializable("intent_value_a");
			LogUtil.e(bean.toString());
			position = getArguments().getInt("intent_value_b");
			name = getArguments().getString("intent_value_c");
			key = getArguments().getString("intent_value_d");
		}
		// Several etype groups share one layout but are split finer in init, e.g. 19 and 11 to 13
		// use the single layout yet go to initUI19 and initUI12; an etype outside every group,
		// such as 5, gets the empty layout, whose temp view initUI999 fills.
		if (bean != null) {
			// 单选
			if (bean.etype == 1 || bean.etype == 2 || bean.etype == 12 || bean.etype == 19 || bean.etype == 11 || bean.etype == 13) {// 单选
				return R.layout.frag_example_single;
			} else if (bean.etype == 6 || bean.etype == 33 || bean.etype == 7 || bean.etype == 8 || bean.etype == 36 || bean.etype == 37 || bean.etype == 38 || bean.etype == 39 || bean.etype == 40) {// 简答
				return R.layout.frag_example_brief;
			} else if (bean.etype == 26) {
				return R.layout.frag_example_comprehensive;
			} else if (bean.etype == 14 || bean.etype == 15 || bean.etype == 16 || bean.etype == 17 || bean.etype == 18) {
				return R.layout.frag_example_reading;
			} else if (bean.etype == 20 || bean.etype == 21 || bean.etype == 22 || bean.etype == 23) {
				return R.layout.frag_example_single;
			}
		}
		return R.layout.frag_example_empty;
	}

	@Override
	protected void init(View view) {
		// Mirrors the groups in getViewLayout, so a new etype has to be added in both places with
		// a layout that has the views its initUI looks up.
		if (bean != null) {
			tvType.setText(name + " : " + Utils.getDataType(bean.etype));
			inflater = LayoutInflater.from(getActivity());
			if (bean.etype == 1 || bean.etype == 2) {
				initUI1(view);
			} else if (bean.etype == 6 || bean.etype == 33 || bean.etype == 7 || bean.etype == 8 || bean.etype == 36 || bean.etype == 37 || bean.etype == 38 || bean.etype == 39 || bean.etype == 40) {
				initUI6(view);
			} else if (bean.etype == 26) {
				initUI26(view);
			} else if (bean.etype == 14 || bean.etype == 15) {
				initUI14(view);
			} else if (bean.etype == 16 || bean.etype == 17 || bean.etype == 18) {
				initUI16(view, bean.etype);
			} else if (bean.etype == 19) {
				initUI19(view);
			} else if (bean.etype == 20 || bean.etype == 21 || bean.etype == 22 || bean.etype == 23) {
				initUI20(view);
			} else if (bean.etype == 12 || bean.etype == 11 || bean.etype == 13) {
				initUI12(view);
			} else {
				initUI999(view);
			}
		}
	}

	/**
	 * Called as the page is shown or hidden: showing starts the timer and records progress, and
	 * hiding banks the elapsed time and stops the timer.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (TextUtils.isEmpty(key)) {
			return;
		}
		if (isVisibleToUser) {//可见--开始计时
			// Once second reaches the cap, for example after a clamp to 20000, later visits do not
			// restart the timer.
			if (second < maxSecond) {
				timer.start();
			}
			//保存做题的位置
			Integer position = (Integer) SharedPreferencesUtil.get(key, 0);
			if ((this.position + 1) > position) {
				SharedPreferencesUtil.put(key, this.position + 1);
			}
		} else {//不可见---停止计时
			// Restarting the timer on each visit begins a fresh 20 s countdown while second keeps
			// growing, so one page can pass maxSecond over several visits. For example, 15 s, then
			// 10 s more gives 25000, which is clamped to 20000; only what was not added on an earlier
			// visit is added.
			if (second > maxSecond) {
				second = maxSecond;
			}
			// Example: hiding at second 15000 with counted 0 adds 15000; a later hide at 20000
			// adds 5000; a hide with no new ticks adds nothing.
			if (second > counted) {
				Long totalTime = (Long) SharedPreferencesUtil.get("total_duration", (long) 0);
				SharedPreferencesUtil.put("total_duration", totalTime + second - counted);
				counted = second;
			}

			LogUtil.e("222", position + "停止计时");
			// Cancelled only after the total is updated; the next start begins a new countdown but
			// keeps second.
			timer.cancel();
		}
	}

	private final static int MSG_WHAT_IMAGEGETTER = 200;
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_WHAT_IMAGEGETTER:
					// 点击图片时放大显示
					Object[] spans = (Object[]) ((MessageSpan) msg.obj).getObj();
					ArrayList<String> imageUrlList = new ArrayList<>();
					for (Object obj : spans) {
						if (obj instanceof ImageSpan) {
							imageUrlList.add(((ImageSpan) obj).getSource());
						}
					}
					ImageZoom.show(ContextHandler.currentActivity(), imageUrlList.get(0), imageUrlList);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Fills the single-choice layout for etype 1 and 2, rendering title, options and answers as
	 * HTML; title, option rows and analysis get MImageGetter, and image taps on the title and
	 * option rows go to handler.
	 */
	private void initUI1(View view) {
		if (bean == null) {
			ToastUtil.showShort("数据为空");
			return;
		}
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		llContent = (LinearLayout) view.findViewById(R.id.ll_content);
		llAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);
		tvAnalyses = (TextView) view.findViewById(R.id.tv_analyses);


		// Position 0 gives "1." followed by the title, still as HTML, so img tags load through
		// MImageGetter.
		String title = (position + 1) + "." + bean.getTitle();

		tvTitle.setText(Html.fromHtml(title, new MImageGetter(tvTitle, getActivity()), null));
		tvTitle.setMovementMethod(LinkMovementMethodExt.getInstance(handler, ImageSpan.class));// 使图片生效

		Map<String, Map<String, Object>> content = bean.getContent();
		// Each outer content entry is one option group; with two groups the rows are "选项1:", its
		// options, a blank spacer row, "选项2:", then its options.
		boolean isMultiple = content.size() > 1;//是否为综合型
		int num = 1;//选项的个数
		for (Map.Entry<String, Map<String, Object>> entry : content.entrySet()) {
			Map<String, Object> mMap = entry.getValue();
			if (isMultiple) {//是综合
				if (num > 1) {
					TextView tv = (TextView) inflater.inflate(R.layout.row_example_text, null);
					tv.setText("");
					llContent.addView(tv);
				}
				TextView tv = (TextView) inflater.inflate(R.layout.row_example_text, null);
				tv.setText("选项" + (num++) + ":");
				llContent.addView(tv);
			}
			for (Map.Entry<String, Object> entry11 : mMap.entrySet()) {
				TextView tv = (TextView) inflater.inflate(R.layout.row_example_text, null);
				// Each option shows as its key, a dot and its value, e.g. key A and value x give
				// "A.x".
				tv.setText(Html.fromHtml(entry11.getKey() + "." + entry11.getValue(), new MImageGetter(tv, getActivity()), null));
				tv.setMovementMethod(LinkMovementMethodExt.getInstance(handler, ImageSpan.class));// 使图片生效
				llContent.addView(tv);
			}
		}

		Map<String, Object> answer = bean.getAnswer();
		TextView tv = (TextView) inflater.inflate(R.layout.row_example_text, null);
		tv.setText("正确答案：");
		llAnswer.addView(tv);

		// num restarts at 1, so answer labels follow the answer map's iteration order.
		num = 1;
		for (Map.Entry<String, Object> entry : answer.entrySet()) {
			if (isMultiple) {//是综合
				TextView tv2 = (TextView) inflater.inflate(R.layout.row_example_text, null);
				// Adding the Spanned result to a String turns it into plain text, so this row
				// shows no HTML formatting or images.
				tv2.setText("选项" + num + ":" + Html.fromHtml(entry.getValue().toString()));
				num++;
				llAnswer.addView(tv2);
			} else {
				TextView tv2 = (TextView) inflater.inflate(R.layout.row_example_text, null);
				tv2.setText(Html.fromHtml(entry.getValue().toString()));
				llAnswer.addView(tv2);
			}

		}

		if (!TextUtils.isEmpty(bean.getAnalyses())) {
			tvAnalyses.setVisibility(View.VISIBLE);
			tvAnalyses.setText("答案解析：" + Html.fromHtml(bean.getAnalyses()));

			// Styled here and again by setColorSize at the end of this method.
			tvAnalyses.setTextColor(ActExaming.textColor);
			tvAnalyses.setTextSize(TypedValue.COMPLEX_UNIT_PX, ActExaming.ts16);
		} else {
			tvAnalyses.setVisibility(View.GONE);
		}

		setColorSize();
	}

	/**
	 * Fills the single layout for etype 20 to 23 with the title hidden; copying into TreeMaps
	 * shows groups and options in key order whatever the source map order, e.g. keys "b" and "a"
	 * show "a" first, and "10" sorts before "2".
	 */
	private void initUI20(View view) {
		if (bean == null) {
			ToastUtil.showShort("数据为空");
			return;
		}
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		llContent = (LinearLayout) view.findViewById(R.id.ll_content);
		llAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);
		tvAnalyses = (TextView) view.findViewById(R.id.tv_analyses);
		tvTitle.setVisibility(View.GONE);

		Map<String, Map<String, Object>> content = bean.getContent();
		content = new TreeMap<String, Map<String, Object>>(content);
		for (Map.Entry<String, Map<String, Object>> entry : content.entrySet()) {
			Map<String, Object> mMap = entry.getValue();
			mMap = new TreeMap<String, Object>(mMap);

			for (Map.Entry<String, Object> entry11 : mMap.entrySet()) {
				TextView tv = (TextView) inflater.inflate(R.layout.row_example_text, null);
				tv.setText(Html.fromHtml(entry11.getValue().toString()));
				llContent.addView(tv);
			}
		}

		Map<String, Object> answer = bean.getAnswer();
		for (Map.Entry<String, Object> entry : answer.entrySet()) {
			TextView tv2;
			// An answer value may be a List, which gives one "正确答案：" row per element, or a single
			// value, which gives one row.
			if (entry.getValue() instanceof List) {
				List<String> sublist = (List<String>) entry.getValue();
				for (int i = 0; i < sublist.size(); i++) {
					tv2 = (TextView) inflater.inflate(R.layout.row_example_text, null);
					tv2.setText("正确答案：" + Html.fromHtml(sublist.get(i)));
					llAnswer.addView(tv2);
				}
			} else {
				tv2 = (TextView) inflater.inflate(R.layout.row_example_text, null);
				tv2.setText("正确答案：" + Html.fromHtml(entry.getValue().toString()));
				llAnswer.addView(tv2);
			}

		}

		if (!TextUtils.isEmpty(bean.getAnalyses())) {
			tvAnalyses.setVisibility(View.VISIBLE);
			tvAnalyses.setText("答案解析：" + bean.getAnalyses());
		} else {
			tvAnalyses.setVisibility(View.GONE);
		}

		setColorSize();
	}

	/**
	 * Fills the single layout for etype 19 with title, answers and analysis only, all as plain
	 * text with no image handling.
	 */
	private void initUI19(View view) {
		if (bean == null) {
			ToastUtil.showShort("数据为空");
			return;
		}
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		llContent = (LinearLayout) view.findViewById(R.id.ll_content);
		llAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);
		tvAnalyses = (TextView) view.findViewById(R.id.tv_analyses);

		tvTitle.setText((position + 1) + "." + Html.fromHtml(bean.getTitle()));

		Map<String, Object> answer = bean.getAnswer();
		for (Map.Entry<String, Object> entry : answer.entrySet()) {
			TextView tv2;
			if (entry.getValue() instanceof List) {
				List<String> sublist = (List<String>) entry.getValue();
				for (int i = 0; i < sublist.size(); i++) {
					tv2 = (TextView) inflater.inflate(R.layout.row_example_text, null);
					tv2.setText("正确答案：" + sublist.get(i));
					llAnswer.addView(tv2);
				}
			} else {
				tv2 = (TextView) inflater.inflate(R.layout.row_example_text, null);
				tv2.setText("正确答案：" + entry.getValue());
				llAnswer.addView(tv2);
			}
		}

		if (!TextUtils.isEmpty(bean.getAnalyses())) {
			tvAnalyses.setVisibility(View.VISIBLE);
			tvAnalyses.setText("答案解析：" + bean.getAnalyses());
		} else {
			tvAnalyses.setVisibility(View.GONE);
		}

		setColorSize();
	}

	/**
	 * Fills the brief-answer layout; unlike its siblings it has no null check of its own and
	 * relies on init's; answers and analysis are HTML with image tapping, and the analysis has no
	 * "答案解析：" prefix.
	 */
	private void initUI6(View view) {
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		llAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);
		tvAnalyses = (TextView) view.findViewById(R.id.tv_analyses);

		String title = (position + 1) + "." + bean.getTitle();
		tvTitle.setText(Html.fromHtml(title, new MImageGetter(tvTitle, getActivity()), null));//图片生效
		tvTitle.setMovementMethod(LinkMovementMethodExt.getInstance(handler, ImageSpan.class)); // 使图片生效

		Map<String, Object> answer = bean.getAnswer();

		for (Map.Entry<String, Object> entry : answer.entrySet()) {
			TextView tv = (TextView) inflater.inflate(R.layout.row_example_text, null);
			tv.setText(Html.fromHtml("正确答案：" + entry.getValue().toString(), new MImageGetter(tv, getActivity()), null));
			tv.setMovementMethod(LinkMovementMethodExt.getInstance(handler, ImageSpan.class)); // 使图片生效
			llAnswer.addView(tv);
		}

		if (!TextUtils.isEmpty(bean.getAnalyses())) {
			tvAnalyses.setVisibility(View.VISIBLE);
			tvAnalyses.setText(Html.fromHtml(bean.getAnalyses(), new MImageGetter(tvAnalyses, getActivity()), null));
			tvAnalyses.setMovementMethod(LinkMovementMethodExt.getInstance(handler, ImageSpan.class)); // 使图片生效
		} else {
			tvAnalyses.setVisibility(View.GONE);
		}

		setColorSize();
	}

	/**
	 * Fills the comprehensive layout for etype 26, where the whole answer is one HTML string under
	 * the "res" key of the answer map.
	 */
	private void initUI26(View view) {

		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvAnswer = (TextView) view.findViewById(R.id.tv_answer);
		tvAnalyses = (TextView) view.findViewById(R.id.tv_analyses);


		String title = (position + 1) + "." + bean.getTitle();
		tvTitle.setText(Html.fromHtml(title, new MImageGetter(tvTitle, getActivity()), null));//图片生效
		tvTitle.setMovementMethod(LinkMovementMethodExt.getInstance(handler, ImageSpan.class)); // 使图片生效


		String answer = (String) bean.getAnswer().get("res");
		tvAnswer.setText(Html.fromHtml(answer, new MImageGetter(tvAnswer, getActivity()), null));//图片生效
		tvAnswer.setMovementMethod(LinkMovementMethodExt.getInstance(handler, ImageSpan.class)); // 使图片生效


		if (!TextUtils.isEmpty(bean.getAnalyses())) {
			tvAnalyses.setVisibility(View.VISIBLE);
			tvAnalyses.setText("答案解析：" + Html.fromHtml(bean.getAnalyses()));
		} else {
			tvAnalyses.setVisibility(View.GONE);
		}

		setColorSize();
	}

	/**
	 * Fills the reading layout for etype 14 and 15, listing the values of getOption as plain
	 * option rows and each getAnswer value as an answer row.
	 */
	private void initUI14(View view) {
		if (bean == null) {
			ToastUtil.showShort("数据为空");
			return;
		}
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		llContent = (LinearLayout) view.findViewById(R.id.ll_content);
		llAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);
		tvAnalyses = (TextView) view.findViewById(R.id.tv_analyses);

		tvTitle.setText((position + 1) + "." + Html.fromHtml(bean.getTitle()));

		Map<String, Object> option = bean.getOption();
		for (Map.Entry<String, Object> entry : option.entrySet()) {
			TextView tv = (TextView) inflater.inflate(R.layout.row_example_text, null);
			tv.setText(entry.getValue().toString());
			llContent.addView(tv);
		}

		Map<String, Object> answer = bean.getAnswer();
		for (Map.Entry<String, Object> entry : answer.entrySet()) {
			TextView tv2 = (TextView) inflater.inflate(R.layout.row_example_text, null);
			tv2.setText("正确答案：" + Html.fromHtml(entry.getValue().toString()));
			llAnswer.addView(tv2);
		}

		if (!TextUtils.isEmpty(bean.getAnalyses())) {
			tvAnalyses.setVisibility(View.VISIBLE);
			tvAnalyses.setText("答案解析：" + Html.fromHtml(bean.getAnalyses()));
		} else {
			tvAnalyses.setVisibility(View.GONE);
		}

		setColorSize();
	}

	/**
	 * Shares the reading layout with initUI14 but takes answers from getAnswer16 for etype 16 and
	 * from getAnswer for 17 and 18; any other etype keeps the empty HashMap and adds no answer
	 * rows.
	 */
	private void initUI16(View view, int etype) {
		if (bean == null) {
			ToastUtil.showShort("数据为空");
			return;
		}
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		llContent = (LinearLayout) view.findViewById(R.id.ll_content);
		llAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);
		tvAnalyses = (TextView) view.findViewById(R.id.tv_analyses);


		tvTitle.setText((position + 1) + "." + Html.fromHtml(bean.getTitle()));

		Map<String, Object> option = bean.getOption();
		for (Map.Entry<String, Object> entry : option.entrySet()) {
			TextView tv = (TextView) inflater.inflate(R.layout.row_example_text, null);
			tv.setText(entry.getValue().toString());
			llContent.addView(tv);
		}


		Map<String, Object> answerOption = new HashMap<>();
		if (etype == 16) {
			answerOption = bean.getAnswer16();
		} else if (etype == 17 || etype == 18) {
			answerOption = bean.getAnswer();
		}
		for (Map.Entry<String, Object> entry : answerOption.entrySet()) {
			TextView tv2;
			if (entry.getValue() instanceof List) {
				List<String> sublist = (List<String>) entry.getValue();
				for (int i = 0; i < sublist.size(); i++) {
					tv2 = (TextView) inflater.inflate(R.layout.row_example_text, null);
					tv2.setText("正确答案：" + sublist.get(i));
					llAnswer.addView(tv2);
				}
			} else {
				tv2 = (TextView) inflater.inflate(R.layout.row_example_text, null);
				tv2.setText("正确答案：" + entry.getValue());
				llAnswer.addView(tv2);
			}
		}

		if (!TextUtils.isEmpty(bean.getAnalyses())) {
			tvAnalyses.setVisibility(View.VISIBLE);
			tvAnalyses.setText("答案解析：" + bean.getAnalyses());
		} else {
			tvAnalyses.setVisibility(View.GONE);
		}

		setColorSize();
	}

	/**
	 * Fills only the title and analysis for etype 11 to 13; no options or answers are shown.
	 */
	private void initUI12(View view) {
		if (bean == null) {
			ToastUtil.showShort("数据为空");
			return;
		}
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvAnalyses = (TextView) view.findViewById(R.id.tv_analyses);

		tvTitle.setText((position + 1) + "." + Html.fromHtml(bean.getTitle()));

		if (!TextUtils.isEmpty(bean.getAnalyses())) {
			tvAnalyses.setVisibility(View.VISIBLE);
			tvAnalyses.setText("答案解析：" + bean.getAnalyses());
		} else {
			tvAnalyses.setVisibility(View.GONE);
		}

		setColorSize();
	}

	/**
	 * Fallback for an etype with no layout group: writes bean.toString into the temp view of the
	 * empty layout.
	 */
	private void initUI999(View view) {
		TextView temp = (TextView) view.findViewById(R.id.temp);
		temp.setText(bean.toString());
	}

	/*
	 *
	 * 描述：字体大小监听
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		/**
		 * Values 0 to 4 all call setColorSize, and a missing extra reads as 0 and does too; any
		 * other value is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			int data = intent.getIntExtra("data", 0);
			if (data == 0 || data == 1) {
				setColorSize();
			} else if (data == 2) {
				setColorSize();
			} else if (data == 3) {
				setColorSize();
			} else if (data == 4) {
				setColorSize();
			}
		}
	}

	// 更改Item的颜色——大小
	private void setColorSize() {

		if (tvAnswer != null) {
			tvAnswer.setTextColor(ActExaming.textColor);
			tvAnswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, ActExaming.ts16);
		}

		if (tvTitle != null) {
			tvTitle.setTextColor(ActExaming.textColor);
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ActExaming.ts16);
		}

		if (tvAnalyses != null) {
			tvAnalyses.setTextColor(ActExaming.textColor);
			tvAnalyses.setTextSize(TypedValue.COMPLEX_UNIT_PX, ActExaming.ts16);
		}

		if (tvType != null) {
			tvType.setTextColor(ActExaming.textColor);
			tvType.setTextSize(TypedValue.COMPLEX_UNIT_PX, ActExaming.ts12);
		}

		if (tvHint != null) {
			tvHint.setTextColor(ActExaming.textColor);
			tvHint.setBackgroundColor(ActExaming.bgColor);
			tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, ActExaming.ts12);
		}

		if (llContent != null) {// 选项
			int cCount = llContent.getChildCount();
			for (int i = 0; i < cCount; i++) {
				View v = llContent.getChildAt(i);
				// RadioButton is checked before TextView because it is a TextView subclass; both
				// branches apply the same size and colour.
				if (v instanceof RadioButton) {
					RadioButton r = (RadioButton) v;
					r.setTextSize(TypedValue.COMPLEX_UNIT_PX, ActExaming.ts16);
					r.setTextColor(ActExaming.textColor);
				} else if (v instanceof TextView) {
					TextView t = (TextView) v;
					t.setTextSize(TypedValue.COMPLEX_UNIT_PX, ActExaming.ts16);
					t.setTextColor(ActExaming.textColor);
				}
			}
		}

		if (llAnswer != null) {// 答案
			int cCount = llAnswer.getChildCount();
			for (int i = 0; i < cCount; i++) {
				View v = llAnswer.getChildAt(i);
				if (v instanceof RadioButton) {
					RadioButton r = (RadioButton) v;
					r.setTextSize(TypedValue.COMPLEX_UNIT_PX, ActExaming.ts16);
					r.setTextColor(ActExaming.textColor);
				} else if (v instanceof TextView) {
					TextView t = (TextView) v;
					t.setTextSize(TypedValue.COMPLEX_UNIT_PX, ActExaming.ts16);
					t.setTextColor(ActExaming.textColor);
				}
			}
		}

	}

	// 生命周期——注册广播
	@Override
	public void onStart() {
		super.onStart();
		//动态注册广播
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("mode_size_change1");
		getActivity().registerReceiver(receiveBroadCast, intentFilter);
	}

	// 生命周期——注销广播
	@Override
	public void onStop() {
		super.onStop();
		// Unregisters the instance registered in the matching onStart.
		getActivity().unregisterReceiver(receiveBroadCast);//注销广播
	}

}
