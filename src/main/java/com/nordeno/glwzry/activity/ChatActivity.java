/*
 * A chat screen with a message list, a text box and an emoji panel; the list has pull-to-refresh
 * and load-more turned on, but both callbacks are empty. setRootview inflates the layout and
 * injects the annotated views, which initwight then configures and wires to listeners. Two int
 * flags record whether the keyboard button last opened the keyboard and whether the emoji
 * FaceFragment is showing, and onClick flips them on each tap. Emoji clicks and deletes change the
 * text box, then re-render its text through EmojiUtil as styled spans.
 */
package com.nordeno.glwzry.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.presenter.ChatAdpter;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;

import java.io.IOException;
import java.util.Date;

public class ChatActivity extends BaseActivity implements FaceFragment.OnEmojiClickListener,View.OnClickListener,TextView.OnEditorActionListener,XRecyclerView.LoadingListener{
    @ViewInject(R.id.chat_recycleView)
	private XRecyclerView recyclerView;
	@ViewInject(R.id.chat_add)
	private ImageView chat_add;
	@ViewInject(R.id.chat_emojjLayout)
	private FrameLayout chat_emoJJlayout;
	@ViewInject(R.id.chat_back)
	private LinearLayout back;
	@ViewInject(R.id.chat_edit)
	private EditText chat_edit;
	@ViewInject(R.id.chat_soft)
	private ImageView chat_soft;
	@ViewInject(R.id.chat_setting)
	private TextView chat_Setting;
	private FaceFragment faceFragment;
	private FragmentManager fragmentManager;
	private InputMethodManager manager;
	private ChatAdpter adpter;
	/**
	 * 1 after the keyboard button last opened the soft keyboard, 0 after it closed it; the button
	 * uses this to alternate between hiding and toggling.
	 */
	private int TouchID=0;
	/**
	 * 1 while the add button has the emoji panel shown, 0 after it hid it.
	 */
	private int EMOJJID=0;
	private Date date=new Date();
	private ArrowRefreshHeader arrowRefreshHeader;
	@Override
	public void setRootview() {
		// Pan mode shifts the window up instead of resizing it when the keyboard opens; it is set
		// before the content view is inflated.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.chatlayout);
		ViewUtils.inject(this);
	}

	@Override
	public void initwight() {
		GridLayoutManager slm = new GridLayoutManager(this, 1);// 纵向
		recyclerView.setLayoutManager(slm);
		recyclerView.setPullRefreshEnabled(true);
		recyclerView.setLoadingMoreEnabled(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setLoadingMoreProgressStyle(22);
		arrowRefreshHeader = new ArrowRefreshHeader(this);
		recyclerView.setRefreshHeader(arrowRefreshHeader);
		arrowRefreshHeader.friendlyTime(date);
		recyclerView.setLoadingListener(this);
		fragmentManager=getSupportFragmentManager();
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		faceFragment=FaceFragment.Instance();
		back.setOnClickListener(this);
		chat_Setting.setOnClickListener(this);
		chat_add.setOnClickListener(this);
		chat_soft.setOnClickListener(this);
		chat_edit.setOnEditorActionListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v==back) {
			onBackPressed();
		}else if(v==chat_Setting){
			Intent intent=new Intent(this,ChatSettingActivity.class);
			startActivity(intent);
		}else if (v==chat_soft) {
			if (manager==null||TouchID!=0) {
				manager.hideSoftInputFromWindow(chat_edit.getApplicationWindowToken(), 0);
				TouchID=0;
			}else {
				manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				TouchID=1;
			}
		}else if (v==chat_add) {
			if (EMOJJID==0) {
				showEmojj();
				EMOJJID=1;
			}else {
				if (faceFragment!=null) {
					fragmentManager.beginTransaction().hide(faceFragment).commit();
					EMOJJID=0;
				}
			}
		}
		
	}
	/**
	 * The fragment is added to the container on first use and only shown after that, so repeated
	 * taps reuse one FaceFragment instead of adding it twice.
	 */
	private void showEmojj() {
		if (fragmentManager!=null) {
			if (faceFragment.isAdded()) {
				fragmentManager.beginTransaction().show(faceFragment).commit();
			}else {
				fragmentManager.beginTransaction().add(R.id.chat_emojjLayout, faceFragment).commit();
			}
		}
	}
	/**
	 * Consumes only IME_ACTION_DONE, hiding the keyboard if the input method is active and
	 * returning true; any other action returns false so default handling runs. A missing manager
	 * is fetched first.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (manager==null) {
			manager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (actionId==EditorInfo.IME_ACTION_DONE) {
				if (manager.isActive()) {
					manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				return true;
			}
		}else {
			if (actionId==EditorInfo.IME_ACTION_DONE) {
				if (manager!=null) {
					if (manager.isActive()) {
						manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	@Override
	public void onEmojiDelete() {
		// Treats a trailing "[...]" run as one emoji code. For example, "hi[smile]" ends in "]",
		// so the text from the last "[" onward is removed, leaving "hi". Text that does not end in
		// "]", or a "]" with no "[" anywhere, loses one character through a simulated delete key
		// press. Empty text is left as it is.
		String text = chat_edit.getText().toString();
        if (!text.isEmpty()) {
            if ("]".equals(text.substring(text.length() - 1, text.length()))) {
                int index = text.lastIndexOf("[");
                if (index == -1) {
                    int action = KeyEvent.ACTION_DOWN;
                    int code = KeyEvent.KEYCODE_DEL;
                    KeyEvent event = new KeyEvent(action, code);
                    chat_edit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    displayTextView();
                    return;
                }
                chat_edit.getText().delete(index, text.length());
                displayTextView();
            } else {
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                chat_edit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                displayTextView();
            }
	}}

	/**
	 * Rebuilds the whole text through EmojiUtil and sets it back, which also moves the cursor to
	 * the end; an IOException from the converter leaves the text unchanged.
	 */
	private void displayTextView() {
		try {
            SpannableStringBuilder spannableString = EmojiUtil.handlerEmojiText(chat_edit, chat_edit.getText().toString(), this);
            chat_edit.setText(spannableString);
            chat_edit.setSelection(spannableString.length());
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	@Override
	public void onEmojiClick(Emoji emoji) {
		if (emoji != null) {
			// A negative selection start means the field has no cursor, so the code is appended;
			// otherwise it is inserted at the cursor, though displayTextView then moves the cursor
			// to the end. A null emoji still triggers the re-render.
			int index = chat_edit.getSelectionStart();
			Editable editable = chat_edit.getEditableText();
			if (index < 0) {
				editable.append(emoji.getContent());
			} else {
				editable.insert(index, emoji.getContent());
			}
		}
		displayTextView();
	}
}
