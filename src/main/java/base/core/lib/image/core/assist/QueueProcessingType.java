/*
 * Chooses which queued image task ImageLoader runs next.
 */
package base.core.lib.image.core.assist;

/**
 * 图片加载任务的执行顺序：FIFO 先来先做，LIFO 最新的先做
 */
public enum QueueProcessingType {
    FIFO,
    LIFO
}
