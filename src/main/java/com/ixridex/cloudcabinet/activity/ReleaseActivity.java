/*
 * Lets the user write a notice with a title, a body and a set of recipients, and publishes it to a
 * SOAP web service. The recipients come back from ReleasepersonActivity through onActivityResult
 * as one comma-separated string of user names. On confirm, all three inputs must be non-empty;
 * pushnotice then sends the call on a new thread. The result returns to the main thread as a
 * Message with what 1 for success or 0 for failure, and success closes the screen.
 */
package com.ixridex.cloudcabinet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ReleaseActivity extends AppCompatActivity implements View.OnClickListener
{
    private ImageView mIv_Releaseconfirm;
    private EditText mEt_Title;
    private EditText mEt_Content;
    private TextView mTv_PersonSelect;

    /**
     * Comma-separated user names from the selection screen. It stays empty until a selection
     * returns, and the confirm check refuses to publish while it is empty.
     */
    private String receiveUsername = "";

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_release );
        initViews();
        initListener();
    }

    private void initViews()
    {
        ( (TextView) findViewById( R.id.tv_title ) ).setText( "发布公告" );
        findViewById( R.id.rl_Back ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                finish();
            }
        } );

        mIv_Releaseconfirm = (ImageView) findViewById( R.id.iv_release_confirm );
        mEt_Title = (EditText) findViewById( R.id.et_title );
        mEt_Content = (EditText) findViewById( R.id.et_content );
        mTv_PersonSelect = (TextView) findViewById( R.id.tv_personselect );
    }

    private void initListener()
    {
        mIv_Releaseconfirm.setOnClickListener( this );
        mTv_PersonSelect.setOnClickListener( this );
    }

    @Override
    public void onClick( View v )
    {
        switch( v.getId() )
        {
            case R.id.iv_release_confirm:
                // Checks run in the order title, content, recipients, and the first empty input
                // shows its toast and stops, so each press shows at most one message.
                if( TextUtils.isEmpty( mEt_Title.getText().toString() ) )
                {
                    Toast.makeText( this, "请输入标题", Toast.LENGTH_LONG ).show();
                    return;
                }

                if( TextUtils.isEmpty( mEt_Content.getText().toString() ) )
                {
                    Toast.makeText( this, "请输入内容", Toast.LENGTH_LONG ).show();
                    return;
                }

                if( TextUtils.isEmpty( receiveUsername ) )
                {
                    Toast.makeText( this, "请选择需要通知的人员", Toast.LENGTH_LONG ).show();
                    return;
                }

                // Publishes with the full stored user id as pubUser and empty strings for courtId
                // and departmentId.
                pushnotice( mEt_Title.getText().toString(), mEt_Content.getText().toString(), SharedPreferencesUtil.getUserId( this ), "", "", receiveUsername );
                break;

            case R.id.tv_personselect:
                Intent intent = new Intent( this, ReleasepersonActivity.class );
                // Request code 0 is the one onActivityResult matches when it reads the selection.
                startActivityForResult( intent, 0 );
                break;
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Only requestCode is checked and resultCode is ignored. This matters because the
        // selection screen reports with result code 0, the value of RESULT_CANCELED.
        switch( requestCode )
        {
            case 0:
                // no data when the selection screen was left with the system back key
                if( data == null )
                {
                    break;
                }
                // An empty selection stores an empty string, so confirm will still ask for
                // recipients.
                receiveUsername = data.getStringExtra( "selectUsername" );
                Log.i( "-----", receiveUsername );
                break;
        }
    }

    /**
     * Makes the network call off the main thread. All six arguments are sent as SOAP properties of
     * the same names, and the thread touches no views, reporting only through MyHandler.
     */
    public void pushnotice( final String title, final String content, final String pubUser, final String courtId, final String departmentId, final String userNames )
    {
        new Thread()
        {
            @Override
            public void run()
            {
                String webServicePath = SharedPreferencesUtil.getUrl( ReleaseActivity.this );
                // The service address is the stored base URL plus a fixed path, and
                // HttpTransportSE posts to this URL.
                String WSDL_URI = webServicePath + "/notice/NoticeManage.asmx?WSDL";
                String NAME_SPACE = "http://tempuri.org/";
                String MethodName = "PublishNotice";

                SoapObject request = new SoapObject( NAME_SPACE, MethodName );
                request.addProperty( "title", title );
                request.addProperty( "content", content );
                request.addProperty( "pubUser", pubUser );
                request.addProperty( "courtId", courtId );
                request.addProperty( "departmentId", departmentId );
                request.addProperty( "userNames", userNames );

                // Builds a SOAP 1.2 envelope; setting dotNet to true makes ksoap2 encode the
                // parameters the way .NET web services expect.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelope.VER12 );
                envelope.bodyOut = request;
                envelope.dotNet = true;

                HttpTransportSE httpTransportSE = new HttpTransportSE( WSDL_URI );
                try
                {
                    // No SOAP action is given, and call blocks this thread until the reply arrives
                    // or the transport fails.
                    httpTransportSE.call( null, envelope );
                    Object result = envelope.getResponse();
                    if( result == null ) throw new IOException( "empty response" );
                    // An empty reply fails like a transport error; any other reply counts as
                    // success. The returned text is never inspected.
                    Message msg = new Message();
                    msg.what = 1;
                    MyHandler.sendMessage( msg );
                }
                catch( IOException e )
                {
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
            }
        }.start();
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it is bound to the main looper and handleMessage runs there, where toasts and finish are
     * allowed.
     */
    private Handler MyHandler = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            super.handleMessage( msg );
            switch( msg.what )
            {
                // Transport and parse failures both end here with the same toast, and the activity
                // stays open so the user can try again.
                case 0:
                    Toast.makeText( ReleaseActivity.this, "数据获取失败!", Toast.LENGTH_SHORT ).show();
                    break;

                case 1:
                    Toast.makeText( ReleaseActivity.this, "发布成功!", Toast.LENGTH_SHORT ).show();
                    finish();
                    break;
            }
        }
    };
}
