/*
 * A horizontally scrollable 24-hour timeline for recorded video. It draws hour labels, hour and
 * quarter-hour ticks, and a filled bar for each SD-card record file. The view measures six screen
 * widths wide, with midnight half a screen in from the left, so the parent's scroll offset maps
 * straight to a time of day. After a touch ends or move() scrolls the parent, a Handler polls the
 * visible rectangle every 10 ms. It reports the time and the record file under the screen centre
 * to an OnTickTimeListener. lastX, checkCount, mPosition and mLongs are shared by the touch
 * handler, the polling Handler, move() and playRecordNext().
 */
package com.lanvirel.android.smarthome.house.hkipc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Scroller;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.util.NavigationBarUtil;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.resp.CloudFile;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class RemoteFileTimeBar extends ImageView {
    private Context mContext;
    private List<RemoteFileInfo> mFileList;
    private List<CloudFile> mCloudFileList;
    private Calendar mStartTime;
    private Calendar mEndTime;
    private ArrayList<String> mClockList;

    private static final String TAG = "RemoteFileTimeBar";

    private int mLeftX = 0;
    private int mRightX = 0;

    /**
     * Pixels per hour, five screen widths divided by 24. For a 1080 px screen that is 225 px per
     * hour, so hours 0 to 24 span 5400 px.
     */
    private float mHourWith;
    private float mScreenWidth;
    private double tickTime;
    private float mHalfScreenWidth;
    private float mMeasuredHeight;

    @NonNull
    private Paint mPaint = new Paint();
    @NonNull
    private Paint mAlarmPaint = new Paint();
    @NonNull
    private Paint mTransPaint = new Paint();
    @NonNull
    private Paint mTimePaint = new Paint();

    private OnTickTimeListener mOnTickTimeListener;

    /**
     * Lower strip position in dp, converted with dip2px wherever it is drawn.
     */
    private int mHeight = 77;

    private Scroller mScroller;
    private List<EZDeviceRecordFile> mDeviceRecordFiles;
    /**
     * Right edge of the visible rect from the last poll. Minus one screen width it gives the
     * scroll offset, and minus half a screen it gives the centre x.
     */
    private int lastX = 0;
    /**
     * Counts polls that find lastX unchanged since the last touch event or move() reset it.
     * Polling stops at 30.
     */
    private int checkCount = 0;
    /**
     * Index in mDeviceRecordFiles of the file under the centre, or -1 when none or not yet
     * settled.
     */
    private int mPosition = -1;

    private float mXDown, mXMove, mXLastMove;

    public interface OnTickTimeListener {
        /**
         * longs is hour, minute and second. scroll is true for interim reports and false for the
         * final one. position is the settled file index or -1.
         */
        void onTickTime(long[] longs, boolean scroll, int position);

        /**
         * Receives the start time of the record file chosen by playRecordNext(), as hour, minute
         * and second.
         */
        void onPlayNext(long[] longs);

    }

    public RemoteFileTimeBar(Context context) {
        super(context);
    }

    /**
     * Only this constructor calls init(), so paints, labels and scale are set up only for views
     * built with attributes.
     */
    public RemoteFileTimeBar(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RemoteFileTimeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setOnTickTimeListener(
            OnTickTimeListener onTickTimeListener) {
        mOnTickTimeListener = onTickTimeListener;
    }

    private void init(@NonNull Context context) {
        mContext = context;
        mClockList = new ArrayList<String>();
        mScroller = new Scroller(context);
        // Builds 25 labels, 00:00 through 24:00, one per hour tick including the closing one.
        for (int i = 0; i < 25; i++) {
            String temp = String.format("%02d", i) + ":" + "00";
            mClockList.add(temp);

        }
        mPaint.setColor(mContext.getResources().getColor(R.color.remotefile_timebar_color));
        mPaint.setColor(mContext.getResources().getColor(R.color.color_e07F7F7F));

        mAlarmPaint.setColor(mContext.getResources().getColor(R.color.color_D8D8D8));

        mTransPaint.setColor(mContext.getResources().getColor(R.color.transparent));

        mTimePaint.setColor(mContext.getResources().getColor(R.color.remotefile_timebar_color));
        mTimePaint.setColor(mContext.getResources().getColor(R.color.color_7F7F7F));
        mTimePaint.setStrokeWidth(Utils.dip2px(context, 2));
        mTimePaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTimePaint.setTextSize(Utils.dip2px(context, 12));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Measured height is still 0 here, before any layout pass; onMeasure replaces it.
        mMeasuredHeight = getMeasuredHeight();
        LogUtil.debugLog(TAG, "init measuredHeight:" + mMeasuredHeight);
        mScreenWidth = dm.widthPixels;
        mHalfScreenWidth = mScreenWidth / 2;
        mHourWith = mScreenWidth * 5 / 24;

        LogUtil.debugLog(TAG, "init screenWidth:" + mScreenWidth);

    }

    /**
     * Recomputes the scale for the given orientation, so later measure and draw passes use the new
     * width. In landscape with a navigation bar, mScreenWidth adds the bar height but the returned
     * width does not.
     */
    public int getWidthByOrient(int config) {
        boolean hasNavigationBar;

        int width;

        if (config == Configuration.ORIENTATION_LANDSCAPE) {
            hasNavigationBar = NavigationBarUtil.checkDeviceHasNavigationBar(getContext());
            mScreenWidth = hasNavigationBar ? LocalInfo.getInstance().getScreenHeight() +  NavigationBarUtil.getNavigationBarHeight(getContext()): LocalInfo.getInstance().getScreenHeight();
            mHalfScreenWidth = mScreenWidth / 2;
            mHourWith = mScreenWidth * 5 / 24;
            width = LocalInfo.getInstance().getScreenHeight();
        } else {
            mScreenWidth = LocalInfo.getInstance().getScreenWidth();
            mHalfScreenWidth = mScreenWidth / 2;
            mHourWith = mScreenWidth * 5 / 24;
            width = LocalInfo.getInstance().getScreenWidth();
        }
        return width;
    }

    /**
     * Stores cloud and local file data and the range, then schedules a redraw; getLastStopTime
     * reads the cloud list and end time.
     */
    public void drawFileLayout(List<RemoteFileInfo> fileList,
                               List<CloudFile> cloudFileList, Calendar startTime,
                               Calendar endTime) {
        mFileList = fileList;
        mCloudFileList = cloudFileList;
        mStartTime = startTime;
        mEndTime = endTime;
        postInvalidate();
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        configuration.getScaledDoubleTapSlop();

    }

    /**
     * postInvalidate lets this be called from a non-UI thread.
     */
    public void drawSDCardRecordLayout(List<EZDeviceRecordFile> mEZDeviceRecordFiles) {
        mDeviceRecordFiles = mEZDeviceRecordFiles;

        postInvalidate();

    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {

        // Labels and ticks are drawn first. When record bars exist they are painted over them,
        // then the labels and ticks are drawn again so they stay visible above the bars.
        drawTimeText1(canvas);

        drawTimeLine(canvas);
        drawTimeLineBottom(canvas);
        drawTimePoint(canvas);
        drawTimePointBottom(canvas);

        int top = Utils.dip2px(mContext, 37);
        List<Rect> lmRect = getSDCardRecordRect();

        if (lmRect == null || lmRect.size() == 0) {
            canvas.drawRect(0, top, mScreenWidth * 6, (float) mMeasuredHeight, mTransPaint);
        } else {
            if (lmRect != null && lmRect.size() > 0) {
                for (int i = 0; i < lmRect.size(); i++) {
                    Rect aRect = lmRect.get(i);
                    canvas.drawRect(aRect, mAlarmPaint);
                }
            }
            drawTimeText1(canvas);
            drawTimePoint(canvas);
            drawTimePointBottom(canvas);
        }

    }

    /**
     * Upper ticks hang down from the top line at 22dp: hour ticks are 10dp long and quarter ticks
     * 5dp long.
     */
    private void drawTimePoint(@NonNull Canvas canvas) {
        int startY = Utils.dip2px(mContext, 22);
        int stopY = Utils.dip2px(mContext, 32);

        int minStopY = Utils.dip2px(mContext, 27);

        mPaint.setStrokeWidth(Utils.dip2px(mContext, 1));
        for (int i = 0; i < 25; i++) {

            float startX = mHalfScreenWidth + mHourWith * i;
            canvas.drawLine(startX, startY, startX, stopY, mPaint);
            if (i < 24) {
                for (int j = 1; j <= 3; j++) {
                    // j = 1..3 puts ticks at 15, 30 and 45 minutes. After the 24th hour tick no
                    // quarter ticks follow, since i < 24 is checked.
                    float minStartX = startX + mHourWith * j / 4;
                    canvas.drawLine(minStartX, startY, minStartX, minStopY, mPaint);
                }
            }

        }
    }

    private void drawTimePointBottom(@NonNull Canvas canvas) {

        int startY = Utils.dip2px(mContext, mHeight);
        int stopY = Utils.dip2px(mContext, mHeight + 10);

        int minStopY = Utils.dip2px(mContext, mHeight + 5);

        mPaint.setStrokeWidth(Utils.dip2px(mContext, 1));
        for (int i = 0; i < 25; i++) {

            float startX = mHalfScreenWidth + mHourWith * i;
            // Hour ticks shift up by 5dp, spanning mHeight-5 to mHeight+5. Quarter ticks span
            // mHeight to mHeight+5, so both end on the bottom line.
            canvas.drawLine(startX, startY - Utils.dip2px(mContext, 5), startX, stopY - Utils.dip2px(mContext, 5), mPaint);
            if (i < 24) {
                for (int j = 1; j <= 3; j++) {
                    float minStartX = startX + mHourWith * j / 4;
                    canvas.drawLine(minStartX, startY, minStartX, minStopY, mPaint);
                }
            }

        }
    }

    private void drawTimeLine(@NonNull Canvas canvas) {
        int startY = Utils.dip2px(mContext, 22);
        mPaint.setStrokeWidth(Utils.dip2px(mContext, 1));
        // Spans the full measured width of six screen widths.
        canvas.drawLine(0, startY, mScreenWidth * 6, startY, mPaint);
    }

    private void drawTimeLineBottom(@NonNull Canvas canvas) {
        int startY = Utils.dip2px(mContext, mHeight);
        mPaint.setStrokeWidth(Utils.dip2px(mContext, 1));
        canvas.drawLine(0, startY + Utils.dip2px(mContext, 5), mScreenWidth * 6, startY + Utils.dip2px(mContext, 5), mPaint);
    }

    private void drawTimeText1(@NonNull Canvas canvas) {
        int textY = Utils.dip2px(mContext, 45);

        // Each label moves 14dp left of its tick so the text sits around the tick rather than
        // starting at it.
        int startX = Utils.dip2px(mContext, 14);

        for (int i = 0; i < 25; i++) {

            canvas.drawText(mClockList.get(i), (mHalfScreenWidth - startX + mHourWith * i), textY, mTimePaint);
        }

    }

    /**
     * Returns null when there are no record files. Each bar spans vertically from the top line at
     * 22dp to the bottom line at mHeight+5 dp. A null start or stop counts as 0, and files whose
     * begin is not before their end get no bar.
     */
    private List<Rect> getSDCardRecordRect() {
        List<Rect> lmRect = null;
        long beginT = 0;
        long endT = 0;
        if (mDeviceRecordFiles != null && mDeviceRecordFiles.size() > 0) {
            lmRect = new ArrayList();
            for (int i = 0; i < mDeviceRecordFiles.size(); i++) {
                EZDeviceRecordFile recordFile = mDeviceRecordFiles.get(i);
                if (recordFile.getStartTime() != null) {
                    beginT = recordFile.getStartTime().getTimeInMillis();
                } else {
                    beginT = 0;
                }
                if (recordFile.getStopTime() != null) {
                    endT = recordFile.getStopTime().getTimeInMillis();
                } else {
                    endT = 0;
                }
                Rect rect = new Rect();
                rect.top = Utils.dip2px(mContext, 22);
                rect.bottom = Utils.dip2px(mContext, mHeight + 5);
                if (beginT < endT) {
                    rect.left = positionPointXTime(recordFile
                            .getStartTime());
                    rect.right = positionPointXTime(recordFile
                            .getStopTime());
                    lmRect.add(rect);
                }
            }
        }
        return lmRect;
    }

    /**
     * Measures from midnight of the calendar's own date in the default time zone, so only the time
     * of day sets the x position.
     */
    private int positionPointXTime(@NonNull Calendar calendar) {
        Calendar startCalendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        startCalendar.set(year, month, day, 0, 0, 0);
        return getTimeDistanceX(startCalendar, calendar);

    }

    private int getTimeDistanceX(@NonNull Calendar startCalendar, @NonNull Calendar endCalendar) {
        long startTime = startCalendar.getTimeInMillis();
        long endTime = endCalendar.getTimeInMillis();
        long gapTime = endTime - startTime;
        // Pixels per second. For a 1080 px screen this is 225 / 3600 = 0.0625.
        float secondGap = mScreenWidth * 5 / 24 / 60 / 60;
        // gapTime / 1000 is long division, so partial seconds are dropped. Example: 06:30:00 is
        // 23400 s, times 0.0625 gives 1462.5, plus 540 gives x = 2002.
        float gapDiatance = gapTime / 1000 * secondGap;
        return (int) (mHalfScreenWidth + gapDiatance);

    }

    /**
     * Turns a visible right edge into hour, minute and second. Subtracting one screen width leaves
     * the scroll offset, which is the time under the centre. Example: 3330 on a 1080 px screen
     * gives 2250 / 0.0625 = 36000 s, that is 10:00:00.
     */
    @NonNull
    private long[] distanceXToTime(float position) {
        long[] longs = new long[3];
        float secondGap = mScreenWidth * 5 / 24 / 60 / 60;
        float totalSecond = ((long) ((position - mScreenWidth) / secondGap));
        long hour = (long) (totalSecond / (60 * 60));
        long minute = (long) (totalSecond / 60 - hour * 60);
        long second = (long) (totalSecond - hour * 60 * 60 - minute * 60);

        longs[0] = hour;
        longs[1] = minute;
        longs[2] = second;

        return longs;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = 0;
        int height = 0;
        // Width is fixed at six screen widths: half a screen of margin, five for the day, and half
        // a screen after 24:00. Height takes the spec size as given.
        width = (int) (mScreenWidth * 6);

        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        height = sizeHeight;

        mMeasuredHeight = height;
        LogUtil.debugLog(TAG, "onMeasure measuredHeight:" + mMeasuredHeight);
        setMeasuredDimension(width, height);
    }

    /**
     * Falls back to mEndTime when there are no cloud files, when the last file's converted end
     * time is 0, or when that time is later than mEndTime.
     */
    public Calendar getLastStopTime() {

        long stopTime = 0;
        Calendar stopCalendar;

        if (mCloudFileList == null || mCloudFileList.size() == 0) {
            stopCalendar = mEndTime;
        } else {
            if (mCloudFileList.size() > 0) {
                stopTime = Utils.get19TimeInMillis(mCloudFileList.get(
                        mCloudFileList.size() - 1).getEndTime());
            }
            if (stopTime == 0) {
                stopCalendar = mEndTime;
            } else {
                if (stopTime > mEndTime.getTimeInMillis()) {
                    stopCalendar = mEndTime;

                } else {
                    stopCalendar = Calendar.getInstance();
                    stopCalendar.setTimeInMillis(stopTime);
                }

            }
        }
        return stopCalendar;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        // Every touch event clears the polling state, so a new gesture restarts the settle count.
        checkCount = 0;
        lastX = 0;
        mPosition = -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mXDown = event.getRawX();
                mXLastMove = mXDown;
                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The scroller starts here, but onDraw and computeScroll never read it.
                mScroller.startScroll(0, 0, 5, 0);

                Rect rect = new Rect();
                getLocalVisibleRect(rect);
                // lastX was just set to 0, so this branch runs only when the visible right edge is
                // 0. Otherwise polling starts from the current edge.
                if (lastX == rect.right) {
                	mHandler.sendEmptyMessageDelayed(100, 10);
                	if(mOnTickTimeListener != null) {
    					mLongs = distanceXToTime(lastX);
    					mOnTickTimeListener.onTickTime(mLongs, true, mPosition);
                	}
                	checkCount ++;
                	if(checkCount == 30) {
                		mPosition = getPosition();
                		mHandler.removeMessages(100);
                    	if(mOnTickTimeListener != null) {
        					distanceXToTime(lastX);
        					tickTime = (lastX - mScreenWidth) / mScreenWidth * 4.8;
        					mLongs = distanceXToTime(lastX);
        					mOnTickTimeListener.onTickTime(mLongs, false, mPosition);
                    	}
                	}
                } else {
                    mHandler.sendEmptyMessageDelayed(100, 10);
                    lastX = rect.right;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

    }
    
    // Polls the visible area until the scroll position stays unchanged, then reports the final time
    @NonNull
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Same settle logic as the touch-up path. Each unchanged poll sends an interim report,
			// and the 30th one, about 300 ms of stillness, sends the final report with the file
			// index.
			case 100:
				Rect rect = new Rect();
				getLocalVisibleRect(rect);
				if (lastX == rect.right) {
					mHandler.sendEmptyMessageDelayed(100, 10);
					if(mOnTickTimeListener != null) {
						mLongs = distanceXToTime(lastX);
						mOnTickTimeListener.onTickTime(mLongs, true, mPosition);
					}
					checkCount ++;
					if(checkCount == 30) {
						// The message queued a few lines above is removed here, which ends the
						// polling loop.
						mHandler.removeMessages(100);
						mPosition = getPosition();
						if(mOnTickTimeListener != null) {
							mLongs = distanceXToTime(lastX);
							// The screen holds 24/5 = 4.8 hours, so this gives hours since
							// midnight. Example: (3330 - 1080) / 1080 * 4.8 = 10.0.
							tickTime = (lastX - mScreenWidth) / mScreenWidth * 4.8;
							mOnTickTimeListener.onTickTime(mLongs, false, mPosition);
						}
					}
				} else {
					mHandler.sendEmptyMessageDelayed(100, 10);
					lastX = rect.right;
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Latest reported time. distanceXToTime replaces it with a new array, while playRecordNext
	 * writes into it in place.
	 */
	@NonNull
	private long[] mLongs = new long[3];
	
    public double getTickTime() {
        return tickTime;
    }

    /**
     * Returns the live array, not a copy.
     */
    @NonNull
    public long[] getLongs() {
        return mLongs;
    }
    
    /**
     * Scrolls the parent so the given time sits half a screen from its left edge, then starts
     * polling to report the settled position. Nothing happens when there are no record files.
     */
    public void move(@NonNull Calendar calendar) {
    	
    	if (mDeviceRecordFiles == null || mDeviceRecordFiles.size() <= 0) {
    		return;
    	}

    	int pointX = positionPointXTime(calendar);
    	int offX = pointX - (int) mHalfScreenWidth;

    	((View)getParent()).scrollTo(offX, 0);

        checkCount = 0;
        mHandler.sendEmptyMessage(100);
        
    }
    
    /**
     * Runs only when mPosition is -1, meaning the centre is not over a settled record file. It
     * jumps to the first file in list order whose start lies right of the centre and returns that
     * file's index, or -1 when none qualifies.
     */
    public int playRecordNext() {
    	int pos = -1;
    	if (mPosition == -1) {
    		int currentPosition = lastX - (int) mHalfScreenWidth;

    		if (mDeviceRecordFiles != null && mDeviceRecordFiles.size() > 0) {
    			for (int i = 0; i < mDeviceRecordFiles.size(); i++) {
    				int start = positionPointXTime(mDeviceRecordFiles.get(i).getStartTime());
    				if(start > currentPosition) {
    					move(mDeviceRecordFiles.get(i).getStartTime());

						Calendar startCalender = mDeviceRecordFiles.get(i).getStartTime();
						mLongs[0] = startCalender.get(Calendar.HOUR_OF_DAY);
						mLongs[1] = startCalender.get(Calendar.MINUTE);
						mLongs[2] = startCalender.get(Calendar.SECOND);

    					if(mOnTickTimeListener != null) {
    						mOnTickTimeListener.onPlayNext(mLongs);
    					}
    					pos = i;
    					break;
    				}
    			}
    		}
    	}
    	return pos;
    	
    }
    
	/**
	 * Finds which record file's bar contains the centre x. There is no break, so when bars overlap
	 * the later index wins.
	 */
	private int getPosition() {
		int position = -1;
		if (mDeviceRecordFiles != null && mDeviceRecordFiles.size() > 0) {
			for (int i = 0; i < mDeviceRecordFiles.size(); i++) {
				int start = positionPointXTime(mDeviceRecordFiles
						.get(i).getStartTime());
				int end = positionPointXTime(mDeviceRecordFiles
						.get(i).getStopTime());
				int middle = (int) (lastX - mHalfScreenWidth);
				if (middle >= start && middle <= end) {
					position = i;
				}
			}
		}
		return position;

	}

}
