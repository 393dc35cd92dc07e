/*
 * Loads departments and their employees from a SOAP web service, shows them in an
 * ExpandableListView for multiple selection, and returns the chosen user names to the caller.
 * gData holds one ExGroup per department, and iData holds that department's ExChild list at the
 * same index; both are passed to the ExpandablelistAdapter and changed only on the main thread.
 * GetEmpList runs the request on a new thread, and MyHandler brings the outcome back to the main
 * thread to refresh the list or show a failure toast. A select-all control toggles every flag, and
 * the back control joins the selected children's user names with commas and finishes with that
 * string as the result.
 */
package com.ixridex.cloudcabinet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import com.ixridex.cloudcabinet.widget.WeakHandler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.ExpandablelistAdapter;
import com.ixridex.cloudcabinet.bean.ExChild;
import com.ixridex.cloudcabinet.bean.ExGroup;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ReleasepersonActivity extends AppCompatActivity
{
    /**
     * Departments, kept index-aligned with iData: group i's employees are iData.get(i), and every
     * loop below relies on this to index iData by group position.
     */
    private ArrayList<ExGroup> gData = new ArrayList<>();
    /**
     * Scratch list used while parsing. Each department gets a fresh list that is then added to
     * items, so this field holds no lasting state.
     */
    private ArrayList<ExChild> lData;
    private ArrayList<ArrayList<ExChild>> iData = new ArrayList<>();

    private ExpandableListView mEl_ReleasePerson;

    private ExpandablelistAdapter myAdapter;
    private TextView mTv_Back;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_releaseperson );
        initViews();
        initListener();
    }

    private void initViews()
    {
        mTv_Back = (TextView) findViewById( R.id.tv_back );
        mTv_Back.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Builds the result from child flags only; group select-all flags are not read.
                // Names join in group order and then child order: picking a in group 0 and b and c
                // in group 1 gives a,b,c, and picking nothing gives an empty string.
                String selectUsername = "";
                for( int i = 0 ; i < gData.size() ; i++ )
                {
                    for( int j = 0 ; j < iData.get( i ).size() ; j++ )
                    {
                        if( iData.get( i ).get( j ).getSelect() )
                        {
                            if( TextUtils.isEmpty( selectUsername ) )
                            {
                                selectUsername = iData.get( i ).get( j ).getUserName();
                            }
                            else
                            {
                                selectUsername += ( "," + iData.get( i ).get( j ).getUserName() );
                            }
                        }
                    }
                }

                Intent intent = new Intent();
                intent.putExtra( "selectUsername", selectUsername );
                // Result code 0 is used whether or not names were chosen, so ReleaseActivity tells
                // the cases apart only by the content of the extra.
                setResult( 0, intent );
                finish();
            }
        } );

        findViewById( R.id.tv_selectall ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // The first pass checks whether everything is already on: any cleared group flag
                // or child flag makes it false. With three children and one unchecked, the second
                // pass sets every flag true; with all set, it clears every flag. An empty list
                // stays true, and the clear loop then does nothing.
                Boolean selectall = true;
                for( int i = 0 ; i < gData.size() ; i++ )
                {
                    if( !gData.get( i ).getSelectAll() )
                    {
                        selectall = false;
                    }
                    for( int j = 0 ; j < iData.get( i ).size() ; j++ )
                    {
                        if( !iData.get( i ).get( j ).getSelect() )
                        {
                            selectall = false;
                        }
                    }
                }

                if( selectall )
                {
                    for( int i = 0 ; i < gData.size() ; i++ )
                    {
                        gData.get( i ).setSelectAll( false );
                        for( int j = 0 ; j < iData.get( i ).size() ; j++ )
                        {
                            iData.get( i ).get( j ).setSelect( false );
                        }
                    }
                }
                else
                {
                    for( int i = 0 ; i < gData.size() ; i++ )
                    {
                        gData.get( i ).setSelectAll( true );
                        for( int j = 0 ; j < iData.get( i ).size() ; j++ )
                        {
                            iData.get( i ).get( j ).setSelect( true );
                        }
                    }
                }
                // One full refresh after all the flags in gData and iData have changed.
                myAdapter.notifyDataSetChanged();
            }
        } );

        mEl_ReleasePerson = (ExpandableListView) findViewById( R.id.el_releaseperson );
        // The adapter gets a WeakHandler whose callback passes each message straight to
        // MyHandler.handleMessage, skipping MyHandler's queue, so those messages reach the same
        // cases as the network results, including case 2. MyHandler is a field initialized before
        // onCreate runs, so it already exists here.
        myAdapter = new ExpandablelistAdapter( gData, iData, ReleasepersonActivity.this, new WeakHandler( new Handler.Callback()
        {
            @Override
            public boolean handleMessage( Message msg )
            {
                MyHandler.handleMessage( msg );
                return true;
            }
        } ) );
        mEl_ReleasePerson.setAdapter( myAdapter );

        // Called once, at the end of setup; because results are appended to gData and iData, a
        // second call would list every department twice.
        GetEmpList();
    }

    private void initListener()
    {
        mEl_ReleasePerson.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick( ExpandableListView parent, View v, int groupPosition, long id )
            {
                // This reads the state before the list toggles the group, so an expanded group
                // gets the down icon as it collapses and a collapsed group gets the up icon as it
                // opens.
                if( parent.isGroupExpanded( groupPosition ) )
                {
                    v.findViewById( R.id.iv_group_open ).setBackgroundResource( R.drawable.down );
                }
                else
                {
                    v.findViewById( R.id.iv_group_open ).setBackgroundResource( R.drawable.up );
                }
                return false;//设置是否拦截GroupItem的点击事件
            }
        } );

        mEl_ReleasePerson.setOnChildClickListener( new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id )
            {
                // Returning true marks every child click as handled, so the list does no default
                // child-click handling.
                return true;
            }
        } );
    }

    public void GetEmpList()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                // The court and department ids come from stored preferences and are the only two
                // SOAP properties sent.
                String webServicePath = SharedPreferencesUtil.getUrl( ReleasepersonActivity.this );
                String WSDL_URI = webServicePath + "/notice/NoticeManage.asmx?WSDL";
                String NAME_SPACE = "http://tempuri.org/";
                String MethodName = "GetEmpList";

                SoapObject request = new SoapObject( NAME_SPACE, MethodName );
                request.addProperty( "courtId", SharedPreferencesUtil.getCourtId( ReleasepersonActivity.this ) );
                request.addProperty( "departmentId", SharedPreferencesUtil.getDepartmentId( ReleasepersonActivity.this ) );

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelope.VER12 );
                envelope.bodyOut = request;
                envelope.dotNet = true;

                HttpTransportSE httpTransportSE = new HttpTransportSE( WSDL_URI );
                try
                {
                    httpTransportSE.call( null, envelope );
                    Object result = envelope.getResponse();
                    if( result == null ) throw new IOException( "empty response" );
                    // The SOAP result is JSON text: an object whose data array holds one entry per
                    // department with departmentID, departmentName and a list of employees, each
                    // with employeeID, userName and name. A missing key or a wrong type throws
                    // JSONException, which ends in the failure toast.
                    JSONObject jb = new JSONObject( result.toString() );
                    JSONArray ja = jb.getJSONArray( "data" );
                    // Parsed into local lists here; gData and iData change only on the main
                    // thread, and only once the whole reply has parsed.
                    final ArrayList<ExGroup> groups = new ArrayList<>();
                    final ArrayList<ArrayList<ExChild>> items = new ArrayList<>();
                    // Each department adds its group and then its child list in the same
                    // iteration, which keeps the two lists index-aligned.
                    for( int i = 0 ; i < ja.length() ; i++ )
                    {
                        groups.add( new ExGroup( ja.getJSONObject( i ).getString( "departmentID" ), ja.getJSONObject( i ).getString( "departmentName" ), false ) );
                        JSONArray employees = ja.getJSONObject( i ).getJSONArray( "list" );
                        lData = new ArrayList<>();
                        for( int j = 0 ; j < employees.length() ; j++ )
                        {
                            lData.add( new ExChild( employees.getJSONObject( j ).getString( "employeeID" ), employees.getJSONObject( j ).getString( "userName" ), employees.getJSONObject( j ).getString( "name" ), false ) );
                        }
                        items.add( lData );
                    }
                    // From this background thread, runOnUiThread posts the append to the main
                    // queue before the what 1 message below is sent. Both go to the main looper in
                    // that order, so the append runs before case 1 calls notifyDataSetChanged.
                    runOnUiThread( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            gData.addAll( groups );
                            iData.addAll( items );
                        }
                    } );
                    Message msg = new Message();
                    msg.what = 1;
                    MyHandler.sendMessage( msg );
                }
                catch( IOException e )
                {
                    // Transport, SOAP-parse and JSON failures all send what 0, so the list stays
                    // empty and only the failure toast appears.
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage( msg );
                    e.printStackTrace();
                }
                catch( XmlPullParserException e )
                {
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage( msg );
                    e.printStackTrace();
                }
                catch( JSONException e )
                {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;
                    MyHandler.sendMessage( msg );
                }
            }
        }.start();
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and its queued messages may touch views. It also runs directly, on the calling
     * thread, when the adapter's callback forwards a message.
     */
    private Handler MyHandler = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            super.handleMessage( msg );
            switch( msg.what )
            {
                case 0:
                    Toast.makeText( ReleasepersonActivity.this, "数据获取失败!", Toast.LENGTH_SHORT ).show();
                    break;

                case 1:
                    // Only refreshes the list; the data was already appended by the runnable
                    // posted before this message.
                    myAdapter.notifyDataSetChanged();
                    break;

                case 2:
                    // Case 2 sets the back control's label. Any selected group flag or child gives
                    // the done label, and none restores the back label; for example, one checked
                    // child in any group is enough for the done label.
                    Boolean anySelected = false;
                    for( int i = 0 ; i < gData.size() ; i++ )
                    {
                        if( gData.get( i ).getSelectAll() )
                        {
                            anySelected = true;
                        }
                        for( int j = 0 ; j < iData.get( i ).size() ; j++ )
                        {
                            if( iData.get( i ).get( j ).getSelect() )
                            {
                                anySelected = true;
                            }
                        }
                    }
                    if( anySelected )
                    {
                        mTv_Back.setText( "完成" );
                    }
                    else
                    {
                        mTv_Back.setText( "返回" );
                    }
                    break;
            }
        }
    };

}
