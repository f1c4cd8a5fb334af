/*
 * Extends Gallery so that a listener hears about a selection change only after scrolling settles,
 * and so that each fling moves just one item. Selection events record the position in a static
 * field and set a flag. Each finger lift starts a JudgeTask, which polls the position on a worker
 * thread until it stops changing. Back on the UI thread, it then calls the registered callback
 * once.
 */
package com.welvemex.common.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

public  class BusinessDetaillGallery extends Gallery{
	Context context;
	boolean isItemSelectedChange;
	/**
	 * Because this is static, every instance of this gallery shares the same current position, and
	 * likewise the same lastPosition.
	 */
	static int currentPosition;
	public static int lastPosition;
	
	public BusinessDetaillGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		this.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				currentPosition = position;
				isItemSelectedChange = true;
				BusinessDetaillGallery.this.onItemSelected();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});		
	}
	
	/**
	 * Empty hook that subclasses can override to react at once to every selection, ahead of the
	 * delayed callback.
	 */
	protected void onItemSelected(){
		
	}
	
	protected HKGallerySelectedChange onSelectedChange;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch(event.getAction()){
		
		case MotionEvent.ACTION_UP:
			JudgeTask task = new JudgeTask();
			task.execute();
			break;
		}
		
		return super.onTouchEvent(event);
	}

	/**
	 * 等待选中位置稳定后再通知选中项变化
	 */
	class JudgeTask extends AsyncTask<Object, Object, Object>{
		int i=-1;
		@Override
		protected Object doInBackground(Object... params) {
			try{
				// Loops until the position stays the same across one 500 ms sleep. If the gallery
				// moves from 3 to 4 during the first sleep, the loop repeats; the second check
				// sees 4 both times and ends it, so the callback receives 4.
				while(true){
					i++;
					lastPosition = currentPosition;
					Thread.sleep(500);
					if(lastPosition == currentPosition){
						break;
					}
				}
			}catch (InterruptedException e) {
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The flag resets after every run, so a lift that selected nothing new fires no
			// callback.
			if((isItemSelectedChange) && (onSelectedChange != null)){
				onSelectedChange.onSelectedChange(currentPosition);
			}
			isItemSelectedChange = false;
			super.onPostExecute(result);
		}
		
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2)  
    {  
        return e2.getX() > e1.getX();  
    }  
	@Override  
    public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX,float velocityY)  
    {  
        // A rightward swipe (e2 to the right of e1) maps to DPAD_LEFT, the previous item. Sending
        // one key step instead of the default fling limits each fling to a single item, and
        // returning true consumes the gesture.
        int keyCode;  
        if (isScrollingLeft(e1, e2))  
        {  
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;  
        }  
        else  
        {  
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;  
        }  
        onKeyDown(keyCode, null);
          
        return true;  
    } 
	public void setOnSelectedChange(HKGallerySelectedChange c){
		onSelectedChange = c;
	}

}
