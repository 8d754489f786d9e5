/*
 * Final stage of loadGlobalData: decodes the saved bytes into a property map with the service's
 * Kryo instance and fills a new GlobalData from it, or reports the failure to the original caller.
 */
package net.prideno.sacrifices.services;

import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.kryo.io.Input;

import java.io.ByteArrayInputStream;

import net.prideno.gdx.gameservices.PlainServiceResponse;
import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.SaveManager;
import net.prideno.sacrifices.game.GlobalData;

final class GlobalDataReadCallback implements ServiceCallback<byte[]> {

	final GlobalDataListCallback globalDataListCallback;
	
	GlobalDataReadCallback(GlobalDataListCallback globalDataListCallback) {
		this.globalDataListCallback = globalDataListCallback;
	}

    @Override
    public void onSuccess(byte[] payload, ServiceResponse response) {

        // Closed in the finally block, so the stream is released on success and on any exception.
        Input input = new Input(new ByteArrayInputStream(payload));
        try {
        	@SuppressWarnings("unchecked")
			ObjectMap<String, Object> properties = globalDataListCallback.service.kryo.readObject(input, ObjectMap.class);

            GlobalData data = new GlobalData();
            SaveManager.readProperties(properties, data);

            globalDataListCallback.callback.onSuccess(data, response);
        } catch (Exception ex) {
        	SacrificesGame.logException("Unable to read kryo payload", ex);
            // Any decoding or property error becomes a failure with code -1 that carries the
            // exception message, after the cause is logged.
            globalDataListCallback.callback.onFailure(new PlainServiceResponse(false, -1, ex.getLocalizedMessage()));
        } finally {
            input.close();
        }
    }

    @Override
    public void onFailure(ServiceResponse response) {

    	// Neither path changes the counter, because the list callback did not count this read.
    	globalDataListCallback.callback.onFailure(response);
    }

}
