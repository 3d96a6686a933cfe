/*
 * Calls refreshBubbleList on the observer's activity, so the call can be posted to the UI thread.
 */
package unnamed;

class ChatBubbleRefreshRunnable implements Runnable{

	final ChatBubbleSvipObserver listener;
	
	ChatBubbleRefreshRunnable(ChatBubbleSvipObserver listener){
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.activity.refreshBubbleList();
	}

}
