/*
 * Plays a combo as a timed series of key press and release events for a single KeyViewListener on
 * the main looper. enqueueCombo turns up to 10 combo keys into press and release queue entries and
 * starts dispatchNext. Each dispatch sends one entry and schedules QueueDispatcher after that
 * entry's interval; QueueDispatcher then dispatches again or, once the queue is empty, posts the
 * stop events. Progress and end states go out on EventBus as ComboResponseBean. Held scroll keys
 * repeat every 30 ms, and an InterruptComboKeyEvent or a new combo index stops the running combo.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.combo

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.lornelia.gamestream.core.bean.ComboResponseBean
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.event.InterruptComboKeyEvent
import com.lornelia.gamestream.core.widget.keyboardevent.ControlMode
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.KeyCodeUtil
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ComboKey
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.KeyLabels
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyViewListener

/**
 * @title  ComboKey 连招管理器
 */
object ComboKeyManager {

    /**
     * Combo index whose progress was last reported, with 0 meaning none yet; when comboIndex moves
     * on, dispatchNext first reports the old index as ended.
     */
    @Volatile
    private var lastComboIndex: Int = 0
    @Volatile
    private var comboIndex: Int = 0
    /**
     * Gates ScrollRepeater; stopCombo clears it to end scroll repeats.
     */
    private var repeating: Boolean = false
    private var handler: Handler? = null
    private const val MSG_STOP = 0x11
    private const val MSG_DISPATCH = 0x10

    private var listener: KeyViewListener? = null
    private val queue = mutableListOf<QueuedKey>()
    private val lock = Any()
    private var lastEntry: QueuedKey? = null
    /**
     * Key code that ScrollRepeater resends; -100 means no scroll key is active.
     */
    private var lastKeyCode = -100
    /**
     * Number of keys accepted by the last enqueueCombo, which is half the number of queue entries
     * it added.
     */
    private var queueSize = 0
    private var keyCodeText: String? = null
    private var keyType = 1

    private val mainHandler = ComboMessageHandler(Looper.getMainLooper())

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * Runs after each entry's interval: it triggers the next dispatch if entries are left, and
     * otherwise the stop message, both through mainHandler.
     */
    private object QueueDispatcher : Runnable {
        override fun run() {
            if (queue.size > 0) {
                mainHandler.sendEmptyMessage(MSG_DISPATCH)
            } else {
                mainHandler.sendEmptyMessage(MSG_STOP)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun interruptCombo(interruptBean: InterruptComboKeyEvent) {
        if (interruptBean.isInterrupt) {
            stopCombo()
        }
    }

    class ComboMessageHandler constructor(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_DISPATCH -> dispatchNext()
                MSG_STOP -> {
                    // End of a combo: restores the control mode that matches the passthrough
                    // setting and reports the combo finished with its key count.
                    EventBus.getDefault().post(ControlMode(if (UiEventKeys.touchPassThrough) 102 else 100))
                    EventBus.getDefault().post(ComboResponseBean(false, queueSize, 0, comboIndex))
                }
            }
        }
    }

    private fun dispatchNext() {
        synchronized(lock) {
            //如果队列是空 则不唤起
            if (queue.isEmpty() || listener == null) {
                return
            }
            if (lastComboIndex == 0) {
                lastComboIndex = comboIndex
            }
            if (lastComboIndex != comboIndex) {
                EventBus.getDefault().post(ComboResponseBean(false, 0, 0, lastComboIndex))
                lastComboIndex = comboIndex
            }
            val entry = queue[0]
            // The third value counts finished keys and is computed before the removal. With 3 keys
            // the queue starts at 6 entries: 3 - 7/2 = 0; at the second dispatch 5 remain, 3 - 6/2
            // = 0; at the third 4 remain, 3 - 5/2 = 1.
            EventBus.getDefault().post(
                ComboResponseBean(
                    true,
                    queueSize,
                    queueSize - (queue.size + 1) / 2,
                    comboIndex
                )
            )
            queue.removeAt(0)
            if (listener != null) {
                //鼠标滚轮事件
                if (entry.mode == 3) {
                    // 滚轮加按键  记录下keyCode
                    lastKeyCode = entry.keyCode
                    if (entry.repeat) {
                        if (handler == null) {
                            init()
                        }
                        repeating = true
                        listener!!.onKeyAdded(
                            entry.keyName,
                            entry.keyCode,
                            entry.repeat,
                            entry.mode
                        )
                        if (entry.interval >= 30) {
                            handler!!.postDelayed(repeatTask!!, 30L)
                        }
                    } else {
                        handler?.removeCallbacks(repeatTask!!)
                    }
                } else {
                    listener!!.onKeyAdded(entry.keyName, entry.keyCode, entry.repeat, entry.mode)
                }
                lastEntry = entry
                // lastEntry lets stopCombo release a key that is still pressed.
                mainHandler.postDelayed(QueueDispatcher, entry.interval)
            }
        }
    }

    // 初始化滚轮
    private fun init() {
        // Creates the repeat handler and task on the main looper the first time a scroll key
        // repeats.
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        repeating = true
        if (repeatTask == null) {
            repeatTask = ScrollRepeater
        }
    }

    private var repeatTask: Runnable? = null

    private object ScrollRepeater : Runnable {
        override fun run() {
            // Resends the held scroll key every 30 ms until stopCombo clears repeating or resets
            // lastKeyCode.
            if (!repeating) {
                return
            }
            if (listener != null && lastKeyCode != -100) {
                listener!!.onKeyAdded(
                    "scroller",
                    lastKeyCode,
                    true,
                    3
                )
                handler!!.postDelayed(repeatTask!!, 30L)
            }
        }
    }

    /**
     * Releases the last key if the last entry sent was a press, drops the queued entries, reports
     * the combo ended and stops scroll repeats. Called from interruptCombo, it leaves any pending
     * QueueDispatcher in place; that run then finds the queue empty and posts the stop message.
     */
    private fun stopCombo() {
        synchronized(lock) {
            val last = lastEntry
            if (last != null) {
                // 最后一个按键仍处于按下状态时，补发抬起
                if (last.repeat && listener != null) {
                    listener!!.onKeyAdded(last.keyName, last.keyCode, false, last.mode)
                }
            }
            if (queue.isNotEmpty())
                queue.clear()
            EventBus.getDefault().post(ComboResponseBean(false, 0, 0, comboIndex))
            repeating = false
            repeatTask?.let {
                handler?.removeCallbacks(it)
            }
            lastKeyCode = -100
        }
    }

    /**
     * Keeps only the first non-null listener. Later calls only re-register with EventBus, for
     * example after unregister.
     */
    fun register(keyViewListener: KeyViewListener?) {
        if (listener == null) {
            listener = keyViewListener
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * A call with the same index while its queue is still running is ignored. A different index
     * stops the running combo and cancels its pending dispatch first. The lock is reentrant, so
     * the stopCombo and dispatchNext called here can take it again.
     */
    fun enqueueCombo(comboKeys: List<ComboKey>, index: Int) {
        if (comboKeys.isEmpty()) {
            return
        }
        synchronized(lock) {
            if (index == comboIndex && queue.isNotEmpty()) {
                return
            }
            if (index != comboIndex && queue.isNotEmpty()) {
                // 中断之前的连招
                stopCombo()
                mainHandler.removeCallbacks(QueueDispatcher)
                mainHandler.removeMessages(MSG_DISPATCH)
            }
            comboIndex = index
            var length = 0
            // Each accepted key adds a press entry held for holdInterval and a release entry that
            // waits interval before the next key. Keys with an empty code from KeyCodeUtil are
            // skipped, and at most 10 keys are taken.
            for (key in comboKeys) {
                if (length >= 10) {
                    break
                }
                // Mode 2 marks mouse buttons, 3 scroll keys and 1 anything else; dispatchNext
                // handles mode 3 on its own path.
                keyType = if (KeyLabels.isMouseButtonKey(key.keyName)) 2
                else if (KeyLabels.isScrollKey(key.keyName)) 3 else 1
                keyCodeText = KeyCodeUtil.getKeyCode(key.keyName)
                if (TextUtils.isEmpty(this.keyCodeText)) {
                    continue
                }
                length++
                queue.add(QueuedKey(key.keyName, keyCodeText!!.toInt(), keyType, true, key.holdInterval))
                // The release of the 10th accepted key, or of the key that brings the count to the
                // list size, has no trailing wait, so the stop message follows at once.
                queue.add(
                    QueuedKey(
                        key.keyName,
                        keyCodeText!!.toInt(),
                        keyType,
                        false,
                        if (length == 10 || length == comboKeys.size) 0 else key.interval
                    )
                )
            }
            queueSize = length
            //开始发送按键
            dispatchNext()
        }
    }

    //解除注册
    fun unregister() {
        // Cancels pending repeats and dispatches on both handlers, but keeps the listener.
        handler?.removeCallbacksAndMessages(null)
        mainHandler?.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

}
