/*
 * Parses a JSON response on a background thread into model objects and hands the result to a
 * listener on the main thread. Each constructor stores the model class, the listener and optional
 * args, then starts the task at once on the application's thread pool. In the background the model
 * class is instantiated through its no-argument constructor, and the instance's ListParser or
 * ObjectParser methods do the parsing and saving. onPostExecute passes the list or single object
 * to the listener that was given.
 */
package net.obdanor.template.utilities;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.List;

import net.obdanor.template.application.CocoonApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CocoonAsyncParser<T> extends AsyncTask<Object, Void, Object> {

    /**
     * Needs an accessible no-argument constructor, because each parse creates instances of it by
     * reflection.
     */
    private final Class<T> tClass;
    /**
     * The constructors set exactly one of resultListener and objectResultListener, and which one
     * is set also picks the parse path.
     */
    private ResultListener resultListener;
    private ObjectResultListener objectResultListener;
    /**
     * Handed to the parser unchanged; null when a constructor without args was used.
     */
    private String[] args;

    public CocoonAsyncParser(Class<T> tClass, JSONObject response, ResultListener<T> resultListener) {
        this.tClass = tClass;
        this.resultListener = resultListener;
        // Execution starts inside the constructor, so the task is already running when the caller
        // gets the object, for example to pass it to CocoonActivity.addAsyncTask.
        executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor(), response);
    }

    /**
     * If the string is not a valid JSON object, the task parses nothing and the listener receives
     * null.
     */
    public CocoonAsyncParser(Class<T> tClass, String response, ResultListener<T> resultListener) {
        this.tClass = tClass;
        this.resultListener = resultListener;
        JSONObject json = null;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor(), json);
    }

    public CocoonAsyncParser(Class<T> tClass, JSONArray response, ResultListener<T> resultListener) {
        this.tClass = tClass;
        this.resultListener = resultListener;
        executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor(), response);
    }

    public CocoonAsyncParser(Class<T> tClass, JSONObject response, ResultListener<T> resultListener, String... args) {
        this.tClass = tClass;
        this.resultListener = resultListener;
        this.args = args;
        executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor(), response);
    }

    public CocoonAsyncParser(Class<T> tClass, JSONArray response, ResultListener<T> resultListener, String... args) {
        this.tClass = tClass;
        this.resultListener = resultListener;
        this.args = args;
        executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor(), response);
    }


    public CocoonAsyncParser(Class<T> tClass, JSONArray response, ObjectResultListener<T> objectResultListener) {
        this.tClass = tClass;
        this.objectResultListener = objectResultListener;
        executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor(), response);
    }

    public CocoonAsyncParser(Class<T> tClass, JSONObject response, ObjectResultListener<T> objectResultListener, String... args) {
        this.tClass = tClass;
        this.objectResultListener = objectResultListener;
        this.args = args;
        executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor(), response);
    }

    public CocoonAsyncParser(Class<T> tClass, JSONArray response, ObjectResultListener<T> objectResultListener, String... args) {
        this.tClass = tClass;
        this.objectResultListener = objectResultListener;
        this.args = args;
        executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor(), response);
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            T model = tClass.newInstance();
            if (model instanceof ListParser && objectResultListener == null)
                return parseAndSave(params[0]);
            else if (model instanceof ObjectParser)
                return parseAndSaveObject(params[0]);
            else
                Log.d("-->>>>CocoonAsyncParser", "******" + "Make sure your model implements ListParser or Object parser" + "******");
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls the parser on a fresh instance. A parameter that is neither JSONObject nor JSONArray,
     * such as the null from an unparsable string, leaves the result null, and any exception from
     * the parser is logged and also gives null.
     */
    private List<T> parseAndSave(Object params) {
        List<T> tempList = null;
        try {
            T instance = tClass.newInstance();
            if (params instanceof JSONObject) {
                tempList = ((ListParser<T>) instance).parseAndSave((JSONObject) params, args);
            } else if (params instanceof JSONArray) {
                tempList = ((ListParser<T>) instance).parseAndSave((JSONArray) params, args);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempList;
    }

    private T parseAndSaveObject(Object params) {
        T temp = null;
        try {
            T instance = tClass.newInstance();
            if (params instanceof JSONObject)
                temp = ((ObjectParser<T>) instance).parseAndSave((JSONObject) params, args);
            else if (params instanceof JSONArray)
                temp = ((ObjectParser<T>) instance).parseAndSave((JSONArray) params, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    @Override
    protected void onPostExecute(Object list) {
        if (resultListener != null)
            resultListener.onParse(list == null ? null : (List<T>) list);
        else if (objectResultListener != null)
            objectResultListener.onParse((list == null ? null : (T) list));
    }

    public interface ResultListener<T> {
        void onParse(@Nullable List<T> list);
    }

    /**
     * Implementations run on the background thread, and the overload is chosen by the response
     * type.
     */
    public interface ListParser<T> {
        List<T> parseAndSave(JSONObject json, @Nullable String[] args);

        List<T> parseAndSave(JSONArray array, @Nullable String[] args);
    }

    public interface ObjectResultListener<T> {
        void onParse(@Nullable T result);
    }

    public interface ObjectParser<T> {
        T parseAndSave(JSONObject json, @Nullable String[] args);

        T parseAndSave(JSONArray array, @Nullable String[] args);
    }


}
