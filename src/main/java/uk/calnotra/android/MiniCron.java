package uk.calnotra.android;

public class MiniCron extends ObservableAsyncTask<Void, Void, Void>
{
    private long callbackTime;
    
    public MiniCron(final AsyncTaskObserver<Void, Void> observer, final long callbackTime)
    {
        super(observer);
        this.callbackTime = callbackTime;
    }
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(Void... params)
    {
        // Waits callbackTime milliseconds (less if interrupted), then completes with a null
        // result, which onPostExecute passes on to the observers.
        try
        {
            Thread.sleep(callbackTime);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        return null;
    }
}
