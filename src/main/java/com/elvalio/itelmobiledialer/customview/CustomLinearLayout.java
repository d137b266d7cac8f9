/*
 * Builds an alphabetical side index and draws it as a column of letter labels. The two static
 * builders turn names from a Cursor column or a list of strings into Object[] records {label,
 * first index, last index}, one for each run of consecutive names that share a first character.
 * loadSideIndex keeps those records and, once the view has a height, fills the layout with equally
 * weighted TextViews that show as many labels as fit. onSizeChanged reruns loadSideIndex with the
 * stored records, so a call made before layout, while the height is 0, takes effect once the view
 * is sized.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.util.ArrayList;

public class CustomLinearLayout extends LinearLayout {

    private volatile int measuredWidth = 0;
    private volatile int measuredHeight = 0;
    private Handler handler = null;

    /**
     * Records last passed to loadSideIndex, kept so that onSizeChanged can rebuild the labels.
     */
    private ArrayList indexList = new ArrayList();


    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }



    /**
     * Groups consecutive rows by the first character of colName, ignoring case and putting digits
     * under "#", and emits each group's record when the next group begins. start holds the group's
     * first row plus one, so start-1 is that first row and i-1 is the row just before the new
     * group. Example: Anna, Bob, Ben gives {"A",0,0} and {"B",1,2}. A null or empty value stops
     * the scan, and the last group then ends at the cursor's final row. An empty cursor returns an
     * empty list.
     */
    public static ArrayList buildIndexFromCursor(Cursor mCursor, String colName)
    {
        //move the cursor to the first element of the list

        ArrayList arrayListDisplayInformation = new ArrayList();
        String startCharacter = "";
        int start = 0;
        int i = 0;
        String nameField;

        mCursor.moveToFirst();

        int columnIndex = mCursor.getColumnIndex( colName );

        Log.d("column Index", String.valueOf(columnIndex));

        if(mCursor.moveToFirst())
        {
            do
            {
                nameField = mCursor.getString( columnIndex );
                if( nameField == null || nameField.length() == 0) {
                    break;
                }

                String firstChar = nameField.substring( 0,1 );
                // names starting with a digit are grouped under "#"
                if( (firstChar.charAt(0) >= '0' && firstChar.charAt(0) <= '9') )
                {
                    if( !("#".equalsIgnoreCase( startCharacter )) )
                    {
                        Object previousRecord[]={"#",start-1,i-1};
                        startCharacter = "#";
                        start=i+1;
                        arrayListDisplayInformation.add(previousRecord);
                    }
                }
                else
                if( !firstChar.equalsIgnoreCase( startCharacter ) )
                {

                    Object previousRecord[]={startCharacter.toUpperCase(),start-1,i-1};

                    start=i+1;
                    startCharacter = firstChar;
                    arrayListDisplayInformation.add(previousRecord);
                }
                i++;
            }
            while(mCursor.moveToNext());
        }
        // Closes the group still open after the loop; with no rows this is {"",-1,-1}, which the
        // removal below discards.
        Object previousRecord[]={startCharacter.toUpperCase(),start-1,mCursor.getCount()-1};
        arrayListDisplayInformation.add(previousRecord);


        // the first record is the empty placeholder group
        if( arrayListDisplayInformation.size() > 0 ){
            arrayListDisplayInformation.remove( 0 );
        }

        return arrayListDisplayInformation;

    }

    /**
     * Same grouping as buildIndexFromCursor over a list of Strings, without the digit rule or the
     * stop on empty values. Every element must be a non-empty String, because substring(0,1)
     * throws on an empty one.
     */
    public static ArrayList buildIndexFromList( ArrayList list ) {

        ArrayList arrayListDisplayInformation = new ArrayList();
        String startCharacter = "";
        int start = 0;
        int end = 0;
        int i = 0;
        String nameField;

        while( i < list.size() ) {

            nameField = (String)list.get(i);

            String firstChar = nameField.substring( 0,1 );

            if( !firstChar.equalsIgnoreCase( startCharacter ) )
            {

                Object previousRecord[]={startCharacter.toUpperCase(),start-1,i-1};
                startCharacter = firstChar;

                start=i+1;
                arrayListDisplayInformation.add(previousRecord);
            }
            i++;

        }

        // i equals list.size() here, so the last group ends at the final element.
        end=i-1;
        Object previousRecord[]={startCharacter.toUpperCase(),start-1,end};
        arrayListDisplayInformation.add(previousRecord);


        // the first record is the empty placeholder group
        if( arrayListDisplayInformation.size() > 0 ){
            arrayListDisplayInformation.remove( 0 );
        }

        return arrayListDisplayInformation;

    }


    public final void loadSideIndex( ArrayList list ){
        Log.v("In method", "Load Side Index");
        double ratio = 0;
        int arrayLength;
        double increment;
        LayoutParams indexTextViewLayoutParams;
        TextView idxTextView;

        Log.d("Side Index Height", String.valueOf(this.getHeight()));
        indexList = list;
        // Before layout the height is 0, so the method returns without touching existing views and
        // waits for onSizeChanged.
        if (this.getHeight() <= 0 )
            return;

        removeAllViews();

        Log.d("Index List Size", ""+list.size());

        arrayLength = list.size();
        Log.d("Index List Size", "Index List Size : " + arrayLength);

        if (arrayLength <= 0)
            return;


        // roughly one index entry per 20 pixels of height
        ratio = Math.floor(this.getHeight() / 20);

        // Halves the label count until it fits, for example a height of 200 leaves room for 10,
        // and 26 groups shrink to 13 and then 6.
        while (arrayLength > ratio)
            arrayLength /= 2;

        increment = 0;
        ratio = 1;

        if( arrayLength > 0 )
        {
            // Integer division: 26/6 gives a step of 4, so ratio visits 1, 5, …, 25 and seven
            // labels show entries 0, 4, …, 24. Below 20 pixels of height, arrayLength halves to 0
            // and no labels are added.
            increment = list.size() / arrayLength;

            for(;ratio <= list.size(); ratio += increment)
            {
                // ratio counts from 1, hence the -1, and each element must be an Object[] whose
                // first item is the label.
                Object[] group = (Object[]) list.get((int) ratio -1);
                String displayChar = group[0].toString();

                idxTextView = new TextView( this.getContext() );
                idxTextView.setText( displayChar );
                idxTextView.setGravity( Gravity.CENTER );


                idxTextView.setTextSize( 12 );
                idxTextView.setTextColor(getResources().getColor(R.color.sidebar_text_color));

                // Weight 1 on every label splits the layout's length equally among them.
                indexTextViewLayoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, 1);

                idxTextView.setLayoutParams( indexTextViewLayoutParams );
                addView( idxTextView );


            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec );
        measuredHeight = MeasureSpec.getSize( heightMeasureSpec );
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Rebuilds the labels from the stored records so that their number matches the new height.
        loadSideIndex( indexList );
        super.onSizeChanged( w, h, oldw, oldh  );
    }

}
