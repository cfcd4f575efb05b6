/*
 * Carries one batch of buffered log text and the forceZip flag, and passes it to
 * LogManager.writeToFile both when run and when the executor rejects it, so a rejected batch is
 * still written.
 */
package app.log;

import app.telemetry.core.task.BaseTask;

import java.util.concurrent.ThreadPoolExecutor;

public final class LogWriteTask extends BaseTask {
  public final String content;
  public final boolean forceZip;

  public LogWriteTask(String content, boolean forceZip) {
    this.content = content;
    this.forceZip = forceZip;
  }

  @Override
  public void onRejected(ThreadPoolExecutor executor) {
    LogManager.writeToFile(content, forceZip);
  }

  @Override
  public void runTask() {
    LogManager.writeToFile(content, forceZip);
  }
}
