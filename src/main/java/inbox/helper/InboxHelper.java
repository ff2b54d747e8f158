package inbox.helper;

import model.InboxData;
import model.InboxMessage;
import model.UnClickedCountData;

import core.SdkInstanceManager;

import android.content.Context;

import logger.Logger;

import model.SdkInstance;

import internal.InboxController;
import internal.InboxInstanceProvider;

import core.CoreUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Helper class used for the inbox.
 */
public final class InboxHelper {
    public final String tag = "InboxCore_3.2.0_MoEInboxHelper";

    public static InboxHelper instance;

    /**
     * Delete the Message.
     *
     * @param context     Context
     * @param sdkInstance {@link SdkInstance}
     * @param message     {@link InboxMessage}
     */
    public static void deleteMessageAction(Context context, SdkInstance sdkInstance, InboxMessage message) {
        InboxInstanceProvider.INSTANCE.getRepository(context, sdkInstance)
                .deleteMessage(message);
    }

    /**
     * Track message clicked
     */
    public static void trackClickAction(Context context, SdkInstance sdkInstance, InboxMessage message) {
        // Unlike delete and the unclicked count, click tracking uses a new controller rather than
        // the provider's repository.
        new InboxController().trackClick(context, sdkInstance, message);
    }

    public static InboxHelper getInstance() {
        return instance;
    }

    public static void setInstance(InboxHelper inboxHelper) {
        instance = inboxHelper;
    }

    public InboxHelper() {
    }

    /**
     * Used to delete message from the inbox.
     *
     * @param context Context
     * @param message InboxMessage
     * @param appId   String
     */
    public void deleteMessage(Context context, InboxMessage message, String appId) {
        // An unknown appId is ignored silently here, while the fetch and count paths log it.
        SdkInstance sdkInstance = SdkInstanceManager.INSTANCE.getSdkInstance(appId);
        if (sdkInstance == null) {
            return;
        }
        deleteMessageInstance(context, message, sdkInstance);
    }

    /**
     * Used to delete the inbox message.
     */
    public final void deleteMessageInstance(Context context, InboxMessage message,
            SdkInstance sdkInstance) {
        try {
            // A message id of -1 is skipped before any work is queued, so nothing is deleted or
            // logged for it.
            if (message.getId() == -1) {
                return;
            }
            // Deletion runs on the instance's task handler, so this method returns before the
            // message is removed; only failures while queueing reach the catch below.
            sdkInstance.getTaskHandler().execute(
                    () -> deleteMessageAction(context, sdkInstance, message));
        } catch (Exception e) {
            Logger.log$default(sdkInstance.logger, 1, e, null,
                    new DeleteMessageLog(), 4, null);
        }
    }

    /**
     * Used to fetch all the inbox messages.
     *
     * @param context Context
     * @param appId   String
     */
    public InboxData fetchAllMessages(Context context, String appId) {
        // Returns null, not empty data, when no instance matches appId; callers must check for
        // null.
        SdkInstance sdkInstance = SdkInstanceManager.INSTANCE.getSdkInstance(appId);
        if (sdkInstance != null) {
            return fetchAllMessagesForInstance(context, sdkInstance);
        } else {
            Logger.Companion.print$default(Logger.Companion, 1, null, null,
                    new FetchMessagesLog(appId), 6, null);
            return null;
        }
    }

    /**
     * Used to fetch all the inbox messages.
     */
    public InboxData fetchAllMessagesForInstance(Context context,
            SdkInstance sdkInstance) {
        return new InboxController().fetchAllMessages(context, sdkInstance);
    }

    /**
     * Used to fetch the count of un-clicked messages.
     *
     * @param context Context
     * @param appId   String
     */
    public UnClickedCountData getUnClickedMessagesCount(Context context, String appId) {
        // Null is returned for an unknown appId, while a known instance whose count fails yields a
        // count of 0.
        SdkInstance sdkInstance = SdkInstanceManager.INSTANCE.getSdkInstance(appId);
        if (sdkInstance != null) {
            return getUnClickedMessagesCountForInstance(context, sdkInstance);
        } else {
            Logger.Companion.print$default(Logger.Companion, 1, null, null,
                    new UnClickedCountLog(appId), 6, null);
            return null;
        }
    }

    /**
     * Used to fetch the count of unClicked messages.
     */
    public UnClickedCountData getUnClickedMessagesCountForInstance(Context context,
            SdkInstance sdkInstance) {
        // Fallback count returned when the repository throws, so callers get zero instead of null
        // for a known instance.
        long unClickedCount = 0L;
        try {
            // A fresh result is built on every call; the count is read from the repository held by
            // the provider for this context and instance.
            return new UnClickedCountData(CoreUtils.getSdkId(sdkInstance),
                    InboxInstanceProvider.INSTANCE.getRepository(context, sdkInstance)
                            .getUnClickedCount());
        } catch (Exception e) {
            Logger.log$default(sdkInstance.logger, 1, e, null,
                    new UnClickedCountErrorLog(), 4, null);
            // The same SDK id is still reported on failure, so the result can be matched to its
            // instance.
            return new UnClickedCountData(CoreUtils.getSdkId(sdkInstance), unClickedCount);
        }
    }

    /**
     * Used to track message clicked.
     *
     * @param context Context
     * @param message InboxMessage
     * @param appId   String
     */
    public void trackMessageClicked(Context context, InboxMessage message,
            String appId) {
        SdkInstance sdkInstance = SdkInstanceManager.INSTANCE.getSdkInstance(appId);
        if (sdkInstance == null) {
            return;
        }
        trackMessageClickedInstance(context, message, sdkInstance);
    }

    /**
     * Used to track message clicked.
     */
    public void trackMessageClickedInstance(Context context, InboxMessage inboxMessage,
            SdkInstance sdkInstance) {
        try {
            // The click is tracked on the task handler, so this call does not wait for it; errors
            // raised inside the task do not reach this catch.
            sdkInstance.getTaskHandler()
                    .execute(() -> trackClickAction(context, sdkInstance, inboxMessage));
        } catch (Exception e) {
            Logger.log$default(sdkInstance.logger, 1, e, null,
                    new TrackClickLog(), 4, null);
        }
    }

    /**
     * The log message classes are built lazily by the logger, and being inner classes they read
     * the tag of the enclosing helper.
     */
    private final class DeleteMessageLog extends Lambda implements Function0 {
        DeleteMessageLog() {
            super(0);
        }

        @Override
        public final String invoke() {
            return InboxHelper.this.tag + " deleteMessage() : ";
        }
    }

    private final class FetchMessagesLog extends Lambda implements Function0 {
        private final String appId;

        FetchMessagesLog(String appId) {
            super(0);
            this.appId = appId;
        }

        @Override
        public final String invoke() {
            return InboxHelper.this.tag + " fetchAllMessages(): Instance not initialised "
                    + appId;
        }
    }

    private final class UnClickedCountLog extends Lambda implements Function0 {
        private final String appId;

        UnClickedCountLog(String appId) {
            super(0);
            this.appId = appId;
        }

        @Override
        public final String invoke() {
            return InboxHelper.this.tag
                   + " getUnClickedMessagesCount(): Instance not initialised " + appId;
        }
    }

    private final class UnClickedCountErrorLog extends Lambda implements Function0 {
        UnClickedCountErrorLog() {
            super(0);
        }

        @Override
        public final String invoke() {
            return InboxHelper.this.tag + " getUnClickedMessagesCount() : ";
        }
    }

    private final class TrackClickLog extends Lambda implements Function0 {
        TrackClickLog() {
            super(0);
        }

        @Override
        public final String invoke() {
            return InboxHelper.this.tag + " trackMessageClicked() : ";
        }
    }

    /**
     * Provides the shared instance of the inbox helper.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * Used to get the instance of InboxHelper.
         *
         * @return InboxHelper
         */
        public InboxHelper getInstance() {
            // Double-checked creation: the unsynchronized read is the fast path, and the second
            // read under the class lock keeps two threads from each creating a helper. The field
            // is not volatile, so the lock is what orders the write.
            InboxHelper inboxHelper = InboxHelper.getInstance();
            if (inboxHelper == null) {
                synchronized (InboxHelper.class) {
                    inboxHelper = InboxHelper.getInstance();
                    if (inboxHelper == null) {
                        inboxHelper = new InboxHelper();
                    }
                    // Runs even when another thread already set the instance, which rewrites the
                    // same object and changes nothing.
                    InboxHelper.setInstance(inboxHelper);
                }
            }
            return inboxHelper;
        }
    }

    /**
     * Accessor for the shared instance of the inbox helper.
     */
    public static final Companion Companion = new Companion();
}
