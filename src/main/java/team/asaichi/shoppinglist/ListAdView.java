/*
 * Places an AdstirView banner into a given LinearLayout and exposes start, stop and destroy for
 * it. Every call catches and logs its own exceptions. If construction fails, the view stays null
 * and later calls skip it.
 */
package team.asaichi.shoppinglist;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.ad_stir.AdstirTerminate;
import com.ad_stir.AdstirView;

public class ListAdView {
	
	private Activity _context;
    private LinearLayout _layout_ad;
    
    private AdstirView _adstirView;
    
    public ListAdView(Context context, LinearLayout layout, int spotNo){

		try{
			// The context must be an Activity. Otherwise the cast throws, the error is logged, and
			// no ad is added.
			_context = (Activity)context;
			_layout_ad = layout;
			
			_adstirView = new AdstirView(
					_context,
					"YOUR_ADSTIR_MEDIA_ID",
					spotNo);
			_layout_ad.addView(_adstirView, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
			
		} catch (Exception e){
			Log.e("ListAdView", e.toString());
		}
    }

    public void start(){
    	
    	try{
	        if( _adstirView != null ){
	        	_adstirView.start();
	        }
		} catch (Exception e){
			Log.e("start", e.toString());
		}
    }
    
    public void stop(){
    	
    	try{
	        if( _adstirView != null ){
	        	_adstirView.stop();
	        }
		} catch (Exception e){
			Log.e("stop", e.toString());
		}
    }
    
    public void destroy(){
    	
    	try{
    		// The view is stopped before it is removed from the layout, and the reference is
    		// cleared so later start and stop calls do nothing.
    		stop();
    		
	        if( _adstirView != null ){
	        	_layout_ad.removeView(_adstirView);
	        	_adstirView = null;
	        }
	        
	        AdstirTerminate.init(_context);
		} catch (Exception e){
			Log.e("destroy", e.toString());
		}
    }
}
