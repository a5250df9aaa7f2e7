/*
 * Answers the connection-error question: any command hides the search form, and only the retry
 * command reruns the task in the background.
 */
package unnamed;

class RetryListener implements CommandListener {
	final TourLoadTask loadTask;
	final ActionTask retryTask;

	RetryListener(TourLoadTask loadTask, ActionTask retryTask) {
		this.loadTask = loadTask;
		this.retryTask = retryTask;
	}

	@Override
	public void onCommand(Command cmd, Displayable screen) {
		this.loadTask.form.hide();
		if (cmd == Dialogs.retry)
			BackgroundExecutor.execute(retryTask);
	}
}
