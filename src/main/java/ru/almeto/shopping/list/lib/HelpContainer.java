/*
 * Shows a sequence of help pages, given as layout ids, on top of a FrameLayout and disables every
 * view already inside it until the help is dismissed. One button steps through the pages: it reads
 * "next" while more pages follow and "OK" on the last one, where a click removes the help and
 * re-enables the views. showHelp is the only way to create an instance.
 */
package ru.almeto.shopping.list.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class HelpContainer implements View.OnClickListener {
	private boolean m_isShown = false;
	private Context context;
	private FrameLayout container;
	private FrameLayout helpContainer;
	private View view;
	private View curPageView;
	private Button okBtn;
	private int[] pages;	
	private int curPage;	
	
	/**
	 * Starts at -1 so that setNextPage shows page 0. pageIds must contain at least one id, or
	 * setNextPage fails on the array index. For three pages: page 0 shows with "next", two clicks
	 * reach page 2 and switch the label to "OK", and a third click dismisses.
	 */
	private HelpContainer(Context ctx,int[] pageIds) {
		pages=pageIds;
		context = ctx;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.help_container, null);
		container = (FrameLayout) view.findViewById(R.id.h_l_Container);
		okBtn = (Button) view.findViewById(R.id.h_bt_OK);
		okBtn.setOnClickListener(this);
		
		curPage=-1;
		setNextPage();
		// Runs after setNextPage, so with a single page the label set there stays "OK".
		if(pageIds.length>1){
			okBtn.setText(R.string.g_next);
		}
	}
	
	private void setNextPage(){
		curPage++;
		int pageId=pages[curPage];		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		container.removeView(curPageView);
		curPageView = inflater.inflate(pageId, null);
		container.addView(curPageView);		
		if(curPage==pages.length-1){
			okBtn.setText(android.R.string.ok);
		}
	}
	
	public static HelpContainer showHelp(Context ctx,int[] pageIds,FrameLayout hContainer){
		// Filtering touches while obscured is switched on during help and turned off again in
		// dismiss.
		hContainer.setFilterTouchesWhenObscured(true);
		HelpContainer help= new HelpContainer(ctx,pageIds);
		help.show(hContainer);
		help.m_isShown = true;
		return help;		
	}
	
	/**
	 * Recurses into nested groups so that every descendant, not only the direct children, is
	 * enabled or disabled.
	 */
	private void setEnabledForAllViews(ViewGroup parent,boolean enabled){
		for(int i=0;i<parent.getChildCount();i++){
			View v= parent.getChildAt(i);
			v.setEnabled(enabled);
			if(v instanceof ViewGroup){
				setEnabledForAllViews((ViewGroup)v,enabled);
			}
		}
	}

	public boolean isShown() {
		return m_isShown;
	}

	public void show(FrameLayout hContainer) {		
		helpContainer = hContainer;
		// The views are disabled before the help view is added, so the help view and its button
		// stay enabled.
		setEnabledForAllViews(helpContainer,false);
		helpContainer.addView(view);
	}

	public void dismiss(){		
		if(helpContainer!=null){
			helpContainer.removeView(view);
			setEnabledForAllViews(helpContainer,true);
			helpContainer.setFilterTouchesWhenObscured(false);
		}
		if(okBtn!=null){
			okBtn.setOnClickListener(null);
		}
		m_isShown = false;
	}

	@Override
	public void onClick(View v) {
		if(v!=null && v.getId()==R.id.h_bt_OK){
			// Advances while pages remain after the current one. A click on the last page, or on a
			// help with only one page, dismisses.
			if(pages.length>1 && curPage<pages.length-1){
				setNextPage();
			}else{
				dismiss();
			}					
		}
	}	
}
