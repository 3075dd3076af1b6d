package com.fenbetor.android.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenbetor.android.model.ResponseEntity;

/**
 * Listener for both outcomes of a request (GsonRequest casts it to both interfaces); a Volley
 * error goes to onError.
 */
public abstract class RequestCallback<T> implements Response.Listener<ResponseEntity>, Response.ErrorListener {

    /**
     * Gets the raw ResponseEntity; check isSuccess before using the entity.
     */
    @Override
    public abstract void onResponse(ResponseEntity response);

    public abstract void onError(VolleyError error);

    @Override
    public void onErrorResponse(VolleyError error) {
        // Forwards, so subclasses only implement onError.
        onError(error);
    }
}
