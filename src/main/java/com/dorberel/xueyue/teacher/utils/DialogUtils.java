/*
 * Builds and shows dialogs for a teacher-facing Android app, all from one builder recipe: a
 * fraction of Screen.width() wide, wrapped height, centred, and a layout resource whose views are
 * found by id through dialog.contentView. Two dialogs copy a chosen or typed value back into the
 * caller's TextView. The other four check their input and pass it to Account, Live or Report
 * calls, handing the activity along. The two classroom-summary dialogs share one layout and fill
 * their rating spinners through setSpinnerData, while getNonNullString prepares map values for the
 * study report. Each method wires its buttons before calling show(), and every listener closes
 * over the dialog and views built in the same call.
 */
package com.dorberel.xueyue.teacher.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.dialog.Dialog;
import com.android.app.mode.LoadingMode;
import com.android.utils.Screen;
import com.android.view.ShapeButton;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.api.Account;
import com.dorberel.xueyue.teacher.api.Live;
import com.dorberel.xueyue.teacher.api.Report;
import com.dorberel.xueyue.teacher.app.BaseAty;

import java.util.Map;

/**
 * A holder of static helpers only; it has no fields, so no state carries over from one call to the
 * next.
 */
public class DialogUtils {

	/**
	 * Shows a single-choice dialog from the caller's layout. That layout must contain
	 * tv_dialog_title, a RadioGroup with id rg whose direct children are all RadioButtons, and
	 * btn_cancel and btn_submit. The button whose text equals tv's current text starts checked,
	 * and submit copies the checked button's text into tv.
	 */
	public static void showRadioDialog(final BaseAty aty, final TextView tv, int layout_dialog, String title) {
		 Dialog.Builder builder = new Dialog.Builder(aty);
		 // Width is 85% of the screen; for example, if Screen.width() returns 1080, the dialog is
		 // (int)(1080 * 0.85F) = 918 wide.
		 builder.width((int) (Screen.width() * 0.85F));
		 builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
		 builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		 builder.layoutResId(layout_dialog);
		 builder.gravity(Gravity.CENTER);
		 builder.animResId(R.style.android_anim_zoom);
		 // Views are looked up through dialog.contentView of the built dialog, so every lookup
		 // below comes after build().
		 final Dialog dialog = builder.build();
		 // A null title leaves whatever title text the layout itself declares.
		 if(title!=null){
			 ((TextView) dialog.contentView.findViewById(R.id.tv_dialog_title)).setText(title);
		 }
		 final RadioGroup rg=(RadioGroup) dialog.contentView.findViewById(R.id.rg);
		 ShapeButton btn_cancel=(ShapeButton) dialog.contentView.findViewById(R.id.btn_cancel);
		 ShapeButton btn_submit=(ShapeButton) dialog.contentView.findViewById(R.id.btn_submit);
		 
		 // The match is an exact String equality on the displayed text. If several buttons share
		 // that text, each is checked in turn, and the RadioGroup keeps only the last one checked.
		 // If none match, nothing starts checked.
		 String text=tv.getText().toString(); 
		 // The cast expects every child of rg to be a RadioButton; any other child type would
		 // throw a ClassCastException here.
		 for(int i=0;i<rg.getChildCount();i++){
			 RadioButton rb=(RadioButton)rg.getChildAt(i);
			 if(rb.getText().equals(text)){
				 rb.setChecked(true);
			 }
		}
		 btn_submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With nothing checked, getCheckedRadioButtonId() returns -1, and
					// findViewById(-1) yields null. The null check then leaves tv unchanged, but
					// the dialog still closes.
					RadioButton rb_checked=(RadioButton) dialog.contentView.findViewById(rg.getCheckedRadioButtonId());
					if(rb_checked!=null)
					tv.setText(rb_checked.getText());
					dialog.dismiss();
				}
			});
		
		 // Cancel only closes the dialog; tv keeps its previous text.
		 btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
			    	   dialog.dismiss();
				}
			});
		 
		 // Shown only after both listeners are attached, so a tap can never reach an unwired
		 // button.
		 dialog.show();
	}
	
	
	
	/**
	 * Shows dialog_input prefilled with tv's text. A type of 1 gives a numeric field limited to 11
	 * characters; any other type gives plain text limited to 50. Submit copies the field back into
	 * tv without any validation, so an empty entry clears tv.
	 */
	public static void showEditDialog(final String title,final int type,final BaseAty aty,final TextView tv) {
		 Dialog.Builder builder = new Dialog.Builder(aty);
		 builder.width((int) (Screen.width() * 0.75F));
		 builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
		 builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		 builder.layoutResId(R.layout.dialog_input);
		 builder.gravity(Gravity.CENTER);
		 builder.animResId(R.style.android_anim_zoom);
		 final Dialog dialog = builder.build();
		 ((TextView) dialog.contentView.findViewById(R.id.tv_dialog_title)).setText(title);
		 final EditText et_input=(EditText) dialog.contentView.findViewById(R.id.et_input);
		 // Only the value 1 is special; 0, 2 or any other int all fall to TYPE_CLASS_TEXT.
		 et_input.setInputType(type==1? InputType.TYPE_CLASS_NUMBER: InputType.TYPE_CLASS_TEXT);
		 if(type==1){
			 // setFilters replaces the whole filter array, so this LengthFilter becomes the
			 // field's only filter, whatever the layout declared.
			 et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		 }else{
			  et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		 }
		
		 // The prefill runs after the filters are set, so TextView filtering applies to it too.
		 // For example, a 60-character tv text appears cut to 50 in text mode.
		 et_input.setText(tv.getText());
		 
		 ShapeButton btn_cancel=(ShapeButton) dialog.contentView.findViewById(R.id.btn_cancel);
		 ShapeButton btn_submit=(ShapeButton) dialog.contentView.findViewById(R.id.btn_submit);
		
		 btn_submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// et_input is held by the listener's closure, so its text can still be read
					// after dismiss() on the next line.
					dialog.dismiss();
					tv.setText(et_input.getText());
				}
			});
	
		 btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
			    	   dialog.dismiss();
				}
			});
		 
		 dialog.show();
	}
	
	/**
	 * Shows dialog_input for editing the payment account name. It is prefilled with alipayAccount
	 * when that is non-null, and on submit it sends the trimmed value with userId to
	 * Account.modiAlipayAccount, passing aty.
	 */
	public static void showModiAlipayAccountDialog(final BaseAty aty,final String userId,String alipayAccount) {
		 Dialog.Builder builder = new Dialog.Builder(aty);
		 builder.width((int) (Screen.width() * 0.75F));
		 builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
		 builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		 builder.layoutResId(R.layout.dialog_input);
		 builder.gravity(Gravity.CENTER);
		 builder.animResId(R.style.android_anim_zoom);
		 final Dialog dialog = builder.build();
		 ((TextView) dialog.contentView.findViewById(R.id.tv_dialog_title)).setText("修改支付宝账号");
		 final EditText et_input=(EditText) dialog.contentView.findViewById(R.id.et_input);
		 et_input.setInputType(InputType.TYPE_CLASS_TEXT);
		 // Input is capped at 40 characters, and the field uses the plain-text keyboard.
		 et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
		 if(alipayAccount!=null){
		 et_input.setText(alipayAccount);
		 }
		 ShapeButton btn_cancel=(ShapeButton) dialog.contentView.findViewById(R.id.btn_cancel);
		 ShapeButton btn_submit=(ShapeButton) dialog.contentView.findViewById(R.id.btn_submit);
		
		 btn_submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 // The value is trimmed before the empty check, so "   " becomes "" and only
					 // shows the toast. The dialog stays open for correction, and surrounding
					 // spaces never reach modiAlipayAccount.
					 String alipayAcc=et_input.getText().toString().trim();
				      if(alipayAcc.equals("")){
				    	  Toast.makeText(aty, "账号不能为空", Toast.LENGTH_SHORT).show();
				    	  return;
				      }
				          // The dialog closes as soon as modiAlipayAccount returns; this method
				          // neither waits for nor inspects any result.
				          new Account().modiAlipayAccount(userId, alipayAcc, aty);
				          dialog.dismiss();
				}
			});
	
		 btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
			    	   dialog.dismiss();
				}
			});
		 
		 dialog.show();
	}
		
	
	
	
	/**
	 * Binds data to sp through a simple_spinner_item ArrayAdapter, then selects the first entry
	 * equal to defaultvalue. A null or unmatched default leaves the Spinner's own initial
	 * selection, position 0 for a non-empty array. For example, data
	 * {"很不好","不怎么好","一般","良好","非常好"} with default "一般" selects index 2.
	 */
	public static void setSpinnerData(Spinner sp,String[] data,String defaultvalue,Context context){
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,data);
		sp.setAdapter(adapter);
		if(defaultvalue!=null){
		for(int i=0;i<data.length;i++){
			if(defaultvalue.equals(data[i])){
				sp.setSelection(i);
				// break keeps the first match when data holds duplicates.
				break;
			}
		}
		}
	}
	
	/**
	 * Returns "" for null and for the literal four-character text "null"; any other string comes
	 * back unchanged. The check is case-sensitive, so "NULL" is returned as is.
	 */
	public static String getNonNullString(String s){
		if(s==null||s.equals("null"))
			return "";
		return s;
	}
	
	/**
	 * Shows the classroom summary for record eid, prefilled from map, either editable or
	 * read-only. map must be non-null, because every field reads map.get. Submit checks all eight
	 * text fields and sends them, with the eight spinner choices, to Live.editCourseSummarize.
	 */
	public static void showConclusion(final BaseAty aty, final String name,
			final String eid, Map<String, String> map,final boolean editable) {
		// A null, empty or whitespace-only eid shows a toast and returns before any dialog is
		// built.
		if(eid==null||eid.trim().equals("")){
			aty.showToast("参数错误");
			return;
		}
		 Dialog.Builder builder = new Dialog.Builder(aty);
		 builder.width((int) (Screen.width() * 0.85F));
		 builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
		 builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		 builder.layoutResId(R.layout.dialog_classroom_conclusion);
		 builder.gravity(Gravity.CENTER);
		 builder.animResId(R.style.android_anim_zoom);
		 final Dialog dialog = builder.build();
		 final EditText et_equitmentUseage=(EditText) dialog.contentView.findViewById(R.id.et_equitmentUseage);
		 final EditText et_tutoringSubject=(EditText) dialog.contentView.findViewById(R.id.et_tutoringSubject);
		 final EditText et_primaryContent=(EditText) dialog.contentView.findViewById(R.id.et_primaryContent);
		 final EditText et_problemSolve=(EditText) dialog.contentView.findViewById(R.id.et_problemSolve);
		 final EditText et_overallConditon=(EditText) dialog.contentView.findViewById(R.id.et_overallConditon);
		 final EditText et_goodPerformance=(EditText) dialog.contentView.findViewById(R.id.et_goodPerformance);
		 final EditText et_aspectImprove=(EditText) dialog.contentView.findViewById(R.id.et_aspectImprove);
		 final EditText et_overallEvaluation=(EditText) dialog.contentView.findViewById(R.id.et_overallEvaluation);
		 ((TextView) dialog.contentView.findViewById(R.id.tv_dialog_title)).setText(name+"课堂总结");
		
		
		 final Spinner sp_selfEvaluation=(Spinner) dialog.contentView.findViewById(R.id.sp_selfEvaluation);
			// A map value that is missing or not one of the five options leaves the first option
			// selected, as setSpinnerData explains.
			setSpinnerData(sp_selfEvaluation, new String[]{"很不好","不怎么好","一般","良好","非常好"},map.get("selfEvaluation"),aty);
			
			final Spinner sp_knowHomework=(Spinner) dialog.contentView.findViewById(R.id.sp_knowHomework);
			// This spinner uses its own five-step scale; the other seven spinners share the same
			// five options.
			setSpinnerData(sp_knowHomework, new String[]{"一点也不清楚","不怎么清楚","一般","比较清楚","非常清楚"},map.get("knowHomework"),aty);
			
			final Spinner sp_studyStatus=(Spinner) dialog.contentView.findViewById(R.id.sp_studyStatus);
			setSpinnerData(sp_studyStatus, new String[]{"很不好","不怎么好","一般","良好","非常好"},map.get("studyStatus"),aty);
			
			final Spinner sp_studyEffect=(Spinner) dialog.contentView.findViewById(R.id.sp_studyEffect);
			setSpinnerData(sp_studyEffect, new String[]{"很不好","不怎么好","一般","良好","非常好"},map.get("studyEffect"),aty);
			
			final Spinner sp_sittingPosture=(Spinner) dialog.contentView.findViewById(R.id.sp_sittingPosture);
			setSpinnerData(sp_sittingPosture, new String[]{"很不好","不怎么好","一般","良好","非常好"},map.get("sittingPosture"),aty);
			
			final Spinner sp_writtingCondition=(Spinner) dialog.contentView.findViewById(R.id.sp_writtingCondition);
			setSpinnerData(sp_writtingCondition, new String[]{"很不好","不怎么好","一般","良好","非常好"},map.get("writtingCondition"),aty);
			
			final Spinner sp_interaction=(Spinner) dialog.contentView.findViewById(R.id.sp_interaction);
			setSpinnerData(sp_interaction, new String[]{"很不好","不怎么好","一般","良好","非常好"},map.get("interaction"),aty);
			
			final Spinner sp_homeworkCompletion=(Spinner) dialog.contentView.findViewById(R.id.sp_homeworkCompletion);
			setSpinnerData(sp_homeworkCompletion, new String[]{"很不好","不怎么好","一般","良好","非常好"},map.get("homeworkCompletion"),aty);
			
		 // Text fields take the map values as they are, without getNonNullString.
		 et_equitmentUseage.setText(map.get("equitmentUseage"));
		 et_tutoringSubject.setText(map.get("tutoringSubject"));
		 et_primaryContent.setText(map.get("primaryContent"));
		 et_problemSolve.setText(map.get("problemSolve"));
		 et_overallConditon.setText(map.get("overallConditon"));
		 et_goodPerformance.setText(map.get("goodPerformance"));
		 et_aspectImprove.setText(map.get("aspectImprove"));
		 et_overallEvaluation.setText(map.get("overallEvaluation"));
		 
		 ShapeButton btn_cancel=(ShapeButton) dialog.contentView.findViewById(R.id.btn_cancel);
		 ShapeButton btn_submit=(ShapeButton) dialog.contentView.findViewById(R.id.btn_submit);
		
		 btn_submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					 // Fields are checked one at a time. The first empty one shows its own toast
					 // and returns, which leaves the dialog open with all input intact.
					 // TextUtils.isEmpty does not trim, so a field holding only spaces passes.
					 String equitmentUseage=et_equitmentUseage.getText().toString();
					  if(TextUtils.isEmpty(equitmentUseage)){
					     aty.showToast("请填写设备使用情况");
					     return;
					  }
					  
					  
					  String tutoringSubject=et_tutoringSubject.getText().toString();
					  if(TextUtils.isEmpty(tutoringSubject)){
					     aty.showToast("请填写辅导科目");
					     return;
					  }
					  
					  
					  String primaryContent=et_primaryContent.getText().toString();
					  if(TextUtils.isEmpty(primaryContent)){
					     aty.showToast("请填写主要辅导内容");
					     return;
					  }
					  
					  String problemSolve=et_problemSolve.getText().toString();
					  if(TextUtils.isEmpty(problemSolve)){
					     aty.showToast("请填写学习问题解决情况");
					     return;
					  }
					  
					  
					  String overallConditon=et_overallConditon.getText().toString();
					  if(TextUtils.isEmpty(overallConditon)){
					     aty.showToast("请填写整体掌握情况");
					     return;
					  }
					  
					  String goodPerformance=et_goodPerformance.getText().toString();
					  if(TextUtils.isEmpty(goodPerformance)){
					     aty.showToast("请填写表现好的方面");
					     return;
					  }
					  
					  String aspectImprove=et_aspectImprove.getText().toString();
					  if(TextUtils.isEmpty(aspectImprove)){
					     aty.showToast("请填写需提升的方面");
					     return;
					  }
					  
					  String overallEvaluation=et_overallEvaluation.getText().toString();
					  if(TextUtils.isEmpty(overallEvaluation)){
					     aty.showToast("请填写总体评价");
					     return;
					  }
					  
					  
					  // The spinner values need no check: each spinner was given five options, so
					  // one of them is always selected.
					  String selfEvaluation=sp_selfEvaluation.getSelectedItem().toString();
					  String knowHomework=sp_knowHomework.getSelectedItem().toString();
					  String studyStatus=sp_studyStatus.getSelectedItem().toString();
					  String studyEffect=sp_studyEffect.getSelectedItem().toString();
					  String sittingPosture=sp_sittingPosture.getSelectedItem().toString();
					  String writtingCondition=sp_writtingCondition.getSelectedItem().toString();
					  String interaction=sp_interaction.getSelectedItem().toString();
					  String homeworkCompletion=sp_homeworkCompletion.getSelectedItem().toString();
					   
					   // Here the dialog closes before editCourseSummarize is called, the reverse
					   // of the order used in showClassroomConclusion.
					   dialog.dismiss();
					   
					   // All arguments are positional Strings, so this order must stay in step
					   // with editCourseSummarize's parameter list. Swapping two of them would
					   // still compile but send each value under the wrong name.
					   new Live().editCourseSummarize(eid, equitmentUseage, tutoringSubject, primaryContent, selfEvaluation, knowHomework, studyStatus, studyEffect, sittingPosture, writtingCondition, interaction, homeworkCompletion, problemSolve, overallConditon, goodPerformance, aspectImprove, overallEvaluation,aty);
				}
			});
		 
		
		 btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
			    	   dialog.dismiss();
				}
			});
		 
		 // Read-only mode hides submit and disables, then unfocuses, all sixteen inputs: eight
		 // text fields and eight spinners. Cancel stays visible so the dialog can still be closed.
		 // The submit listener remains attached but cannot be reached while the button is GONE.
		 if(!editable){
			 btn_submit.setVisibility(View.GONE);
				et_equitmentUseage.setEnabled(false);
				et_tutoringSubject.setEnabled(false);
				et_primaryContent.setEnabled(false);
				et_problemSolve.setEnabled(false);
				et_overallConditon.setEnabled(false);
				et_goodPerformance.setEnabled(false);
				et_aspectImprove.setEnabled(false);
				et_overallEvaluation.setEnabled(false);
			
				sp_selfEvaluation.setEnabled(false);
				sp_knowHomework.setEnabled(false);
				sp_studyStatus.setEnabled(false);
				sp_studyEffect.setEnabled(false);
				sp_sittingPosture.setEnabled(false);
				sp_writtingCondition.setEnabled(false);
				sp_interaction.setEnabled(false);
				sp_homeworkCompletion.setEnabled(false);
				
				et_equitmentUseage.setFocusable(false);
				et_tutoringSubject.setFocusable(false);
				et_primaryContent.setFocusable(false);
				et_problemSolve.setFocusable(false);
				et_overallConditon.setFocusable(false);
				et_goodPerformance.setFocusable(false);
				et_aspectImprove.setFocusable(false);
				et_overallEvaluation.setFocusable(false);
				sp_selfEvaluation.setFocusable(false);
				sp_knowHomework.setFocusable(false);
				sp_studyStatus.setFocusable(false);
				sp_studyEffect.setFocusable(false);
				sp_sittingPosture.setFocusable(false);
				sp_writtingCondition.setFocusable(false);
				sp_interaction.setFocusable(false);
				sp_homeworkCompletion.setFocusable(false);
		 }
		 // Shown last, so the read-only state is already applied when the dialog appears.
		 dialog.show();
	}
	
	/**
	 * Collects a new summary when a class ends. Every spinner starts at "一般" (index 2 of its five
	 * options), and the text fields start as the layout defines them. Submit sends everything,
	 * with roomId and equitmentId, to Live.teacherEndClass. iv_close shows ic_coach_close_uncheck
	 * after a submit and ic_coach_close_check after a cancel.
	 */
	public static void showClassroomConclusion(final BaseAty aty, final String name,final ImageView iv_close,final String roomId,final String equitmentId) {
		 Dialog.Builder builder = new Dialog.Builder(aty);
		 builder.width((int) (Screen.width() * 0.85F));
		 builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
		 builder.layoutResId(R.layout.dialog_classroom_conclusion);
		 builder.gravity(Gravity.CENTER);
		 // Unlike the other dialogs here, no themeResId or animResId is set, so the builder's
		 // defaults apply.
		 final Dialog dialog = builder.build();
		 ((TextView) dialog.contentView.findViewById(R.id.tv_dialog_title)).setText(name+"课堂总结");
		 final Spinner sp_selfEvaluation=(Spinner) dialog.contentView.findViewById(R.id.sp_selfEvaluation);
		 setSpinnerData(sp_selfEvaluation, new String[]{"很不好","不怎么好","一般","良好","非常好"},"一般",aty);
		 
		 final Spinner sp_knowHomework=(Spinner) dialog.contentView.findViewById(R.id.sp_knowHomework);
		 setSpinnerData(sp_knowHomework, new String[]{"一点也不清楚","不怎么清楚","一般","比较清楚","非常清楚"},"一般",aty);
			
		 final Spinner sp_studyStatus=(Spinner) dialog.contentView.findViewById(R.id.sp_studyStatus);
		 setSpinnerData(sp_studyStatus, new String[]{"很不好","不怎么好","一般","良好","非常好"},"一般",aty);
			
		 final Spinner sp_studyEffect=(Spinner) dialog.contentView.findViewById(R.id.sp_studyEffect);
		 setSpinnerData(sp_studyEffect, new String[]{"很不好","不怎么好","一般","良好","非常好"},"一般",aty);
			
		 final Spinner sp_sittingPosture=(Spinner) dialog.contentView.findViewById(R.id.sp_sittingPosture);
		 setSpinnerData(sp_sittingPosture, new String[]{"很不好","不怎么好","一般","良好","非常好"},"一般",aty);
			
		 final Spinner sp_writtingCondition=(Spinner) dialog.contentView.findViewById(R.id.sp_writtingCondition);
		 setSpinnerData(sp_writtingCondition, new String[]{"很不好","不怎么好","一般","良好","非常好"},"一般",aty);
			
		 final Spinner sp_interaction=(Spinner) dialog.contentView.findViewById(R.id.sp_interaction);
		 setSpinnerData(sp_interaction, new String[]{"很不好","不怎么好","一般","良好","非常好"},"一般",aty);
			
		 final Spinner sp_homeworkCompletion=(Spinner) dialog.contentView.findViewById(R.id.sp_homeworkCompletion);
		 setSpinnerData(sp_homeworkCompletion, new String[]{"很不好","不怎么好","一般","良好","非常好"},"一般",aty);
			
		 
		 ShapeButton btn_cancel=(ShapeButton) dialog.contentView.findViewById(R.id.btn_cancel);
		 ShapeButton btn_submit=(ShapeButton) dialog.contentView.findViewById(R.id.btn_submit);
		
		 btn_submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 
					  // The EditTexts are looked up inside the handler on every click. They come
					  // from the same dialog each time, so a retry after a failed check reads the
					  // same fields.
					  EditText et_equitmentUseage=(EditText) dialog.contentView.findViewById(R.id.et_equitmentUseage);
					  String equitmentUseage=et_equitmentUseage.getText().toString();
					  if(TextUtils.isEmpty(equitmentUseage)){
					     aty.showToast("请填写设备使用情况");
					     return;
					  }
					  
					  EditText et_tutoringSubject=(EditText) dialog.contentView.findViewById(R.id.et_tutoringSubject);
					  String tutoringSubject=et_tutoringSubject.getText().toString();
					  if(TextUtils.isEmpty(tutoringSubject)){
					     aty.showToast("请填写辅导科目");
					     return;
					  }
					  
					  EditText et_primaryContent=(EditText) dialog.contentView.findViewById(R.id.et_primaryContent);
					  String primaryContent=et_primaryContent.getText().toString();
					  if(TextUtils.isEmpty(primaryContent)){
					     aty.showToast("请填写主要辅导内容");
					     return;
					  }
					  
					  EditText et_problemSolve=(EditText) dialog.contentView.findViewById(R.id.et_problemSolve);
					  String problemSolve=et_problemSolve.getText().toString();
					  if(TextUtils.isEmpty(problemSolve)){
					     aty.showToast("请填写学习问题解决情况");
					     return;
					  }
					  
					  EditText et_overallConditon=(EditText) dialog.contentView.findViewById(R.id.et_overallConditon);
					  String overallConditon=et_overallConditon.getText().toString();
					  if(TextUtils.isEmpty(overallConditon)){
					     aty.showToast("请填写整体掌握情况");
					     return;
					  }
					  
					  EditText et_goodPerformance=(EditText) dialog.contentView.findViewById(R.id.et_goodPerformance);
					  String goodPerformance=et_goodPerformance.getText().toString();
					  if(TextUtils.isEmpty(goodPerformance)){
					     aty.showToast("请填写表现好的方面");
					     return;
					  }
					  
					  EditText et_aspectImprove=(EditText) dialog.contentView.findViewById(R.id.et_aspectImprove);
					  String aspectImprove=et_aspectImprove.getText().toString();
					  if(TextUtils.isEmpty(aspectImprove)){
					     aty.showToast("请填写需提升的方面");
					     return;
					  }
					  
					  EditText et_overallEvaluation=(EditText) dialog.contentView.findViewById(R.id.et_overallEvaluation);
					  String overallEvaluation=et_overallEvaluation.getText().toString();
					  if(TextUtils.isEmpty(overallEvaluation)){
					     aty.showToast("请填写总体评价");
					     return;
					  }
					  
					  String selfEvaluation=sp_selfEvaluation.getSelectedItem().toString();
					  String knowHomework=sp_knowHomework.getSelectedItem().toString();
					  String studyStatus=sp_studyStatus.getSelectedItem().toString();
					  String studyEffect=sp_studyEffect.getSelectedItem().toString();
					  String sittingPosture=sp_sittingPosture.getSelectedItem().toString();
					  String writtingCondition=sp_writtingCondition.getSelectedItem().toString();
					  String interaction=sp_interaction.getSelectedItem().toString();
					  String homeworkCompletion=sp_homeworkCompletion.getSelectedItem().toString();
					   
					   // The end-class request is issued before the dialog closes, the icon
					   // changes and the loading dialog appears. Nothing in this method hides that
					   // loading dialog again.
					   new Live().teacherEndClass(roomId, equitmentId, equitmentUseage, tutoringSubject, primaryContent, selfEvaluation, knowHomework, studyStatus, studyEffect, sittingPosture, writtingCondition, interaction, homeworkCompletion, problemSolve, overallConditon, goodPerformance, aspectImprove, overallEvaluation,aty);
					  dialog.dismiss();
					  // After a submit, the close icon switches to its unchecked image.
					  iv_close.setImageResource(R.drawable.ic_coach_close_uncheck);
					  aty.showLoadingDialog(LoadingMode.DIALOG);
				}
			});
	
		 btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
			    	   dialog.dismiss();
			    	   // Cancelling restores the checked image on iv_close, undoing nothing else.
			    	   iv_close.setImageResource(R.drawable.ic_coach_close_check);
				}
			});
		 
		 dialog.show();
	}
	
	/**
	 * Shows a study report built from map. readOnly hides submit and locks all eleven text fields;
	 * otherwise submit checks each field and saves it through Report.saveLearnCaseReportByTeacher,
	 * using map's "eid" value.
	 */
	public static void showStudyReport(final BaseAty aty, final Map<String,String> map,boolean readOnly) {
		 Dialog.Builder builder = new Dialog.Builder(aty);
		 builder.width((int) (Screen.width() * 0.85F));
		 builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
		 builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		 builder.layoutResId(R.layout.dialog_study_report);
		 builder.gravity(Gravity.CENTER);
		 builder.animResId(R.style.android_anim_zoom);
		 final Dialog dialog = builder.build();
		 final EditText et_reportTitle=(EditText) dialog.contentView.findViewById(R.id.et_reportTitle);
		 final EditText et_leaveReason=(EditText) dialog.contentView.findViewById(R.id.et_leaveReason);
		 final EditText et_equitmentUseage=(EditText) dialog.contentView.findViewById(R.id.et_equitmentUseage);
		 final EditText et_primaryContent=(EditText) dialog.contentView.findViewById(R.id.et_primaryContent);
		 final EditText et_homeworkCompletion=(EditText) dialog.contentView.findViewById(R.id.et_homeworkCompletion);
		 final EditText et_tutoringProblem=(EditText) dialog.contentView.findViewById(R.id.et_tutoringProblem);
		 final EditText et_solvedProblem=(EditText) dialog.contentView.findViewById(R.id.et_solvedProblem);
		 final EditText et_studyStatus=(EditText) dialog.contentView.findViewById(R.id.et_studyStatus);
		 final EditText et_studyEfficiency=(EditText) dialog.contentView.findViewById(R.id.et_studyEfficiency);
		 final EditText et_interaction=(EditText) dialog.contentView.findViewById(R.id.et_interaction);
		 final EditText et_overallEvaluation=(EditText) dialog.contentView.findViewById(R.id.et_overallEvaluation);
		
		 // Each value passes through getNonNullString, so a missing key or the text "null" shows
		 // as an empty field instead of the word null.
		 String reportTitle=getNonNullString(map.get("reportTitle"));
		 String leaveReason=getNonNullString(map.get("leaveReason"));
		 String equitmentUseage=getNonNullString(map.get("equitmentUseage"));
		 String primaryContent=getNonNullString(map.get("primaryContent"));
		 String homeworkCompletion=getNonNullString(map.get("homeworkCompletion"));
		 String tutoringProblem=getNonNullString(map.get("tutoringProblem"));
		 String solvedProblem=getNonNullString(map.get("solvedProblem"));
		 String studyStatus=getNonNullString(map.get("studyStatus"));
		 String studyEfficiency=getNonNullString(map.get("studyEfficiency"));
		 String interaction=getNonNullString(map.get("interaction"));
		 String overallEvaluation=getNonNullString(map.get("overallEvaluation"));
		
		 et_reportTitle.setText(reportTitle);
		 et_leaveReason.setText(leaveReason);
		 et_equitmentUseage.setText(equitmentUseage);
		 et_primaryContent.setText(primaryContent);
		 et_homeworkCompletion.setText(homeworkCompletion);
		 et_tutoringProblem.setText(tutoringProblem);
		 et_solvedProblem.setText(solvedProblem);
		 et_studyStatus.setText(studyStatus);
		 et_studyEfficiency.setText(studyEfficiency);
		 et_interaction.setText(interaction);
		 et_overallEvaluation.setText(overallEvaluation);
		 
		 ShapeButton btn_cancel=(ShapeButton) dialog.contentView.findViewById(R.id.btn_cancel);
		 ShapeButton btn_submit=(ShapeButton) dialog.contentView.findViewById(R.id.btn_submit);
		 // The label is set to "取消" on every call, and read-only mode then overrides it to "关闭".
		 btn_cancel.setText("取消");
		 if(readOnly){
			 btn_cancel.setText("关闭");
				et_reportTitle.setEnabled(false);
				et_leaveReason.setEnabled(false);
				et_equitmentUseage.setEnabled(false);
				et_primaryContent.setEnabled(false);
				et_homeworkCompletion.setEnabled(false);
				et_tutoringProblem.setEnabled(false);
				et_solvedProblem.setEnabled(false);
				et_studyStatus.setEnabled(false);
				et_studyEfficiency.setEnabled(false);
				et_interaction.setEnabled(false);
				et_overallEvaluation.setEnabled(false);
				
				et_reportTitle.setFocusable(false);
				et_leaveReason.setFocusable(false);
				et_equitmentUseage.setFocusable(false);
				et_primaryContent.setFocusable(false);
				et_homeworkCompletion.setFocusable(false);
				et_tutoringProblem.setFocusable(false);
				et_solvedProblem.setFocusable(false);
				et_studyStatus.setFocusable(false);
				et_studyEfficiency.setFocusable(false);
				et_interaction.setFocusable(false);
				et_overallEvaluation.setFocusable(false);
				
				// Hiding submit is the only thing that blocks saving in read-only mode; its
				// listener is still attached below.
				btn_submit.setVisibility(View.GONE);
		 }
		
		 btn_submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 
					  // eid is read from map at click time, so it is whatever the map holds when
					  // the button is pressed.
					  String eid=map.get("eid");
					  
					  
					  // These locals shadow the prefill variables above and hold the edited text.
					  // The same first-empty-field rule as the summary dialogs applies, with no
					  // trimming.
					  String reportTitle=et_reportTitle.getText().toString();
					  if(TextUtils.isEmpty(reportTitle)){
					     aty.showToast("请填写报告名称");
					     return;
					  }
					  
					  String leaveReason=et_leaveReason.getText().toString();
					  if(TextUtils.isEmpty(leaveReason)){
					     aty.showToast("请填写请假情况及请假原因");
					     return;
					  }
					  
					  String equitmentUseage=et_equitmentUseage.getText().toString();
					  if(TextUtils.isEmpty(equitmentUseage)){
					     aty.showToast("请填写设备使用情况");
					     return;
					  }
					  
					  String primaryContent=et_primaryContent.getText().toString();
					  if(TextUtils.isEmpty(primaryContent)){
					     aty.showToast("请填写主要学习内容");
					     return;
					  }
					  
					  String homeworkCompletion=et_homeworkCompletion.getText().toString();
					  if(TextUtils.isEmpty(homeworkCompletion)){
					     aty.showToast("请填写作业完成情况");
					     return;
					  }
					  
					  String tutoringProblem=et_tutoringProblem.getText().toString();
					  if(TextUtils.isEmpty(tutoringProblem)){
					     aty.showToast("请填写辅导存在的问题");
					     return;
					  }
					  
					  String solvedProblem=et_solvedProblem.getText().toString();
					  if(TextUtils.isEmpty(solvedProblem)){
					     aty.showToast("请填写目前已解决问题");
					     return;
					  }
					  
					  String studyStatus=et_studyStatus.getText().toString();
					  if(TextUtils.isEmpty(studyStatus)){
					     aty.showToast("请填写整体学习状态");
					     return;
					  }
					  
					  String studyEfficiency=et_studyEfficiency.getText().toString();
					  if(TextUtils.isEmpty(studyEfficiency)){
					     aty.showToast("请填写整体学习效率");
					     return;
					  }
					  
					  String interaction=et_interaction.getText().toString();
					  if(TextUtils.isEmpty(interaction)){
					     aty.showToast("请填写师生互动情况");
					     return;
					  }
					  
					  String overallEvaluation=et_overallEvaluation.getText().toString();
					  if(TextUtils.isEmpty(overallEvaluation)){
					     aty.showToast("请填写教师寄语");
					     return;
					  }
					  
					  
					  // The dialog closes and the loading dialog appears before the save is
					  // started; hiding the loading dialog is not done in this method.
					  dialog.dismiss();
					  aty.showLoadingDialog(LoadingMode.DIALOG);
					  // Eleven positional Strings plus aty; keep their order matched to
					  // saveLearnCaseReportByTeacher's parameters, since a swap would compile
					  // unnoticed.
					  new Report().saveLearnCaseReportByTeacher(eid, reportTitle, leaveReason, equitmentUseage, primaryContent, homeworkCompletion, tutoringProblem, solvedProblem, studyStatus, studyEfficiency, interaction, overallEvaluation, aty);
				}
			});
	
		 // In both modes cancel only closes the dialog; no edits are kept.
		 btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
			    	   dialog.dismiss();
				}
			});
		 
		 // Shown after readOnly handling and listener wiring are complete.
		 dialog.show();
	}
	

}
