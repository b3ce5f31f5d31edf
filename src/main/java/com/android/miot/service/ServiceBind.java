/*
 * Manages the lifetime of the app's own house service. startBind starts the service and binds to
 * it, and the inner connection hands the resulting Binder, cast to Bind, to PubApplication. The
 * outcome is reported through an optional ServiceCallBack. stopBind undoes this by unbinding,
 * stopping the service and clearing the application's Bind. The application must be supplied
 * through startBind(PubApplication); until then the no-argument startBind and stopBind return
 * early. State lives in a lazily created singleton.
 */
package com.android.miot.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.miot.bind.Bind;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.callback.ServiceCallBack;

public class ServiceBind {
    @Nullable
    public static ServiceBind  instance=null;

    @Nullable
    private PubApplication    application=null;

    @Nullable
    private ServiceCallBack  serviceCallBack=null;
    /**
     * Result codes passed to serviceSuccess: the success code on connect, the fail code on
     * disconnect.
     */
    public   static  final  int  SERVICE_BIND_SUCCESS=30001;
    public   static  final  int  SERVICE_BIND_FAIL=30002;
    public static ServiceBind  getInstance(){
        if(instance==null){
            instance=new ServiceBind();
        }
        return  instance;
    }

	/**
	* @Title: setServiceCallBack
	* @Description:  设置服务绑定的回调监听
	* @param serviceCallBack
	* @return void
	 */

    public void setServiceCallBack(ServiceCallBack  serviceCallBack){
        this.serviceCallBack=serviceCallBack;
    }

    @Nullable
    private MyConnection   myConnection=null;

    class  MyConnection  implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The bound service's IBinder must be a Bind subclass, or this cast throws
            // ClassCastException; passing this lets the application keep the connection for later
            // unbinding.
            application.setBind((Bind)service,this);
            if(serviceCallBack!=null){
                serviceCallBack.serviceSuccess(ServiceBind.SERVICE_BIND_SUCCESS,"",true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Disconnection is also reported through serviceSuccess, with the fail code and false
            // as its last argument.
            application.setBind(null,this);
            if(serviceCallBack!=null){
                serviceCallBack.serviceSuccess(ServiceBind.SERVICE_BIND_FAIL,"fail",false);
            }
        }
    }
	@Deprecated
	public  void  startBind(){
    	// Reuses an existing connection, so repeated binds share one ServiceConnection.
    	if(this.myConnection==null)
        this.myConnection=new MyConnection();
        if(this.application==null)return;
        // setPackage limits the action to this app's own package, making the intent explicit for
        // bindService.
        Intent  intent=new Intent("com.lanvirel.android.smartHome.all.house.SERVICE");
        intent.setPackage(this.application.getPackageName());
        this.application.bindService(intent,this.myConnection,
                Context.BIND_AUTO_CREATE);
    }

	/**
	* @Title: startBind
	* @Description: 服务的绑定
	* @param application
	* @return void
	 */
    public  void  startBind(@NonNull PubApplication application){
    	this.application=application;
    	if(this.myConnection==null)
        this.myConnection=new MyConnection();
        Intent intent=new Intent("com.lanvirel.android.smartHome.all.house.SERVICE");
        intent.setPackage(application.getPackageName());
        // Starting the service before binding keeps it running after unbind, until stopService is
        // called.
        application.startService(intent);//启动自己的服务

        // BIND_IMPORTANT raises the bound service's priority to match this client's.
        application.bindService(intent,this.myConnection,Context.BIND_AUTO_CREATE|Context.BIND_IMPORTANT);
    }

	/**
	* @Title: stopBind
	* @Description: 服务的解绑
	 */
    public  void   stopBind(){
		if(this.application==null)return;
		if(this.myConnection!=null)
        this.application.unbindService(this.myConnection);
		Intent  intent=new Intent("com.lanvirel.android.smartHome.all.house.SERVICE");
		intent.setPackage(application.getPackageName());
		application.stopService(intent);//停止自己的服务
		// Clears the Bind and connection held by the application; myConnection is reset below so
		// the next startBind builds a fresh one.
		application.setBind(null,null);
		this.myConnection=null;


    }


    private  void  onDistory(){
    	if(this.application==null || this.application.getBind()==null)return;
    	// Unbinds the connection the application stored in onServiceConnected, not myConnection.
    	this.application.unbindService(this.application.getServiceConnection());
    	this.application.stopService(new Intent("com.lanvirel.android.smartHome.all.house.SERVICE"));
    }

}
