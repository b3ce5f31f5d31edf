/*
 * Abstract Binder base that declares the platform operations (send, login, logout) that concrete
 * services implement, plus getPuAgent, which builds an IAgent from a model's JSON plugin
 * description. When the description names a jar that resolves to a local write path, the class is
 * loaded through a DexClassLoader. The instance is then cached together with that path, so a later
 * call with the same path returns the cached agent. Otherwise the class is loaded from the app's
 * own class path. Any failure along the way is rethrown as a Resources.NotFoundException.
 */
package com.android.miot.bind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Binder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvirel.android.Result;
import com.lanvirel.android.nativehost.lib.file.MultiCard;
import com.lanvirel.android.nativehost.lib.utils.StringUtils;
import com.lanvirel.orm.Cu;
import com.lanvirel.orm.Model;
import com.lanvirel.orm.Pu;
import com.lanvirel.pu.IAgent;

import dalvik.system.DexClassLoader;

import org.json.JSONObject;

/*
 *定义服务向上层应用程序提供服务的接口时，只需定义接口
 *中的各个接口方法，不需实现接口中的方法。但是要求服务对
 *象实现Binder对象，并提供遥控对象的引用。
 * 当服务被绑定时，把Binder对象返回给Android系统，Android系统
 * 会把该Binder对象传递给客户端程序，供客户端访问服务对象
 * 的远程服务接口方法。同时还需实现ServiceConnection接口。

 * */

@SuppressLint("NewApi")
public abstract class Bind extends Binder{


	/**
	 * Path of the last jar loaded through DexClassLoader; empty means nothing has been loaded yet,
	 * and a matching path skips reloading.
	 */
	private String Lastpath="";
	public abstract Result sendCu(String  content);

	public abstract Result send(String content);

	public abstract Result loginCu(Cu  cu);

	public abstract Result logoutCu(Cu cu);

	public abstract Result send(Pu  pu, String content);

	/**
	 * Agent kept across calls; getPuAgent returns it, so repeated calls with the same jar path
	 * hand back the same instance.
	 */
	@Nullable
	private IAgent iAgent=null;


    /*
	 * 设备代理
	 * */
    @SuppressWarnings("rawtypes")
	@Nullable
    public IAgent getPuAgent(@NonNull Context context, @NonNull Model model) throws Exception{
        IAgent iAgent=null;
		JSONObject  params=null;
        if(!model.getPlugin().isEmpty()){
            if(model.getPluginMode().equals("apk")){
            	    if(model.getPlugin()!=null){
                    	params=new JSONObject(model.getPlugin());
                    }
            }

				try{
					String  path="";
					String jar=params.getString("jar");
					String   classname=params.getString("className");
					if(!TextUtils.isEmpty(jar)){
						// Turns the jar URL into a file name and resolves it to a local write
						// path; an empty result sends control to the plain Class.forName branch
						// below.
						path= MultiCard.getInstance().getWritePathIgnoreError(StringUtils.getNameByUrl(params.getString("jar")));
						if(!path.equals("")){
							// reload only when the plugin path changed
							if(!Lastpath.equals("")&& path.equals(Lastpath)){
							}else{
								// Optimized dex output goes to the app-private "dex" directory,
								// and the app's class loader is the parent, so the loaded class
								// sees the same IAgent interface the cast below uses.
								DexClassLoader  loader=new DexClassLoader(path,context.getDir("dex",Context.MODE_PRIVATE).getAbsolutePath(), null, context.getClassLoader());
								Class   clazz=(Class) loader.loadClass(params.getString("className"));
								this.iAgent =  (IAgent) clazz.newInstance();
								// Set only after instantiation succeeds, so a failed load leaves
								// the next call free to try the same path again.
								Lastpath=path;
								loader.clearAssertionStatus();
							}
						}else{
							this.iAgent = (IAgent) Class.forName(params.getString("className")).newInstance();
						}
					}else{
						if(!TextUtils.isEmpty(params.getString("className"))){
							this.iAgent = (IAgent) Class.forName(params.getString("className")).newInstance();
						}else{
							throw new Resources.NotFoundException("Model属性中没有可执行的方法");
						}

					}
				}catch(Exception e){
					// Every exception above, including the NotFoundException thrown for a missing
					// className, ends here with this one message.
					throw new Resources.NotFoundException("JSON 解析异常");

				}

            	iAgent=this.iAgent;
        }
        return iAgent;
    }
}
