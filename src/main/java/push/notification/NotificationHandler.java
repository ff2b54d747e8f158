/*
 * Turns an incoming push Bundle into a posted Android notification for one SDK instance, and
 * handles the later clear and click events. handleNotification runs under a per-handler lock. It
 * rejects unsuitable payloads by throwing and logging, parses a CampaignPayload, and then either
 * posts to the drawer or stores the campaign for the inbox only. The drawer path builds a
 * NotificationCompat.Builder, posts it once and records the campaign. It may then re-post under
 * the same tag, silently, after a rich template or image style is applied. Server config work,
 * inbox saves and listener callbacks are handed to the task handler or background runs, so they
 * can finish after handleNotification returns.
 */
package push.notification;

import androidx.core.app.NotificationCompat;

import utils.SdkUtils;
import utils.TimeUtils;

import kotlin.text.StringsKt;

import messaging.PayloadHelper;

import click.ClickHandler;

import template.TemplateInput;
import template.TemplateResult;

import silent.SilentPushHandler;

import repository.CampaignStorage;
import repository.PayloadParser;

import richnotification.TemplateRenderer;

import model.CampaignPayload;

import logger.Logger;

import model.SdkInstance;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.moengage.pushbase.activities.PushTracker;
import com.moengage.pushbase.push.PushMessageListener;

public final class NotificationHandler {
    public final SdkInstance sdkInstance;
    /**
     * Monitor held for the whole of handleNotification, so payloads given to one handler are
     * processed one at a time.
     */
    public final Object lock = new Object();
    public final String tag = "PushBase_8.3.0_NotificationHandler";
    // Set when the app's listener supplied the builder; the next handling pass then stops after posting.
    public boolean skipNextPost;
    /**
     * Snapshot taken from the registry's ListenerHolder at construction and again for each payload
     * that passes validation; notifyNotificationCleared and onNotificationClick read the holder
     * directly instead.
     */
    public PushMessageListener listener;
    /**
     * Supplies the checks that gate posting and rendering; built once per handler from the same
     * SdkInstance.
     */
    public final NotificationValidator validator;

    public NotificationHandler(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
        validator = new NotificationValidator(sdkInstance);
        listener = HandlerRegistry.INSTANCE.getListenerHolder(sdkInstance).getListener();
    }

    /**
     * Called on the task handler from postNotificationProcessing; it forwards to
     * NotificationUtils.storeInbox using the handler's instance.
     */
    public static final void saveToInbox(Context context, NotificationHandler handler, CampaignPayload campaign) {
        NotificationUtils.storeInbox(context, handler.sdkInstance, campaign);
    }

    /**
     * Runs on the task handler via dispatchNotification, and processes the payload extras first
     * and then the whole campaign with a single ServerConfigProcessor.
     */
    public static final void processPayloadAsync(NotificationHandler handler, Context context, CampaignPayload campaign) {
        Logger.log$default(handler.sdkInstance.logger, 0, null, null, new ServerConfigLogger(handler), 7, null);
        ServerConfigProcessor processor = new ServerConfigProcessor(handler.sdkInstance);
        processor.processPayload(context, campaign.getExtras());
        processor.processCampaign(context, campaign);
    }

    /**
     * Returns a builder ready for the first post. For a non-silent update, a non-null result from
     * listener.h replaces the factory builder and raises skipNextPost. Silent updates never call
     * listener.h. In every case the factory's defaults and the content intent are applied on top.
     */
    public final NotificationCompat.Builder buildNotification(
            Context context,
            CampaignPayload campaign,
            NotificationFactory factory,
            Intent contentIntent) {
        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
            public Object invoke() { return tag + " buildNotification() : "; }
        }, 7, null);

        boolean isSilent = NotificationUtils.isSilentUpdate(campaign);
        NotificationCompat.Builder builder = null;

        if (!isSilent) {
            builder = listener.h(context, campaign);
            if (builder != null) {
                skipNextPost = true;
            }
        }

        if (builder == null) {
            builder = factory.createBuilder();
        }

        factory.applyDefaults(builder);
        factory.applyContentIntent(builder, contentIntent);

        if (!isSilent) {
            campaign.getExtras().putLong("moe_notification_posted_time",
                    TimeUtils.currentMillis());
        }

        // A silent update skips the stamp above and reuses the time already in the extras;
        // Bundle.getLong gives 0 if no stamp was ever written.
        builder.setWhen(campaign.getExtras().getLong("moe_notification_posted_time"));
        // Mirrors the silent-update flag, so an update does not sound or vibrate again.
        builder.setSilent(isSilent);
        return builder;
    }

    /**
     * Renders a rich template into the given builder through TemplateRenderer and returns the
     * renderer's result; the caller uses it to decide whether to re-post.
     */
    public final TemplateResult buildTemplate(
            Context context,
            CampaignPayload campaign,
            NotificationCompat.Builder builder,
            Intent intent) {
        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
            public Object invoke() {
                return tag + " buildTemplate() : Will try to build rich notification.";
            }
        }, 7, null);

        TemplateResult templateResult =
                TemplateRenderer.INSTANCE.build(
                        context, new TemplateInput(campaign, builder, intent), sdkInstance);

        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
            public Object invoke() {
                return tag + " buildTemplate() : Template State: " + templateResult;
            }
        }, 7, null);

        // setOnlyAlertOnce(true) is applied only when the validator reports alert-only-once for this template.
        if (validator.isAlertOnlyOnce(campaign, templateResult)) {
            builder.setOnlyAlertOnce(true);
        }

        // A backup copy of the template is stored only when a template was actually built and the
        // campaign is not a silent update.
        if (validator.isTemplateBuilt(templateResult)
                && !NotificationUtils.isSilentUpdate(campaign)) {
            InboxHelper.storeBackupTemplate(context, sdkInstance, campaign);
        }

        return templateResult;
    }

    /**
     * Builds the tap intent aimed at PushTracker and carrying a copy of the campaign extras.
     */
    public final Intent getNotificationIntent(Context context, CampaignPayload campaign) {
        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
            public Object invoke() {
                return tag + " getNotificationIntent() : Fetching notification intent.";
            }
        }, 7, null);

        // Using the current time as the action makes intents created at different moments unequal
        // under Intent.filterEquals, which compares actions but ignores extras.
        String uniqueId = String.valueOf(TimeUtils.currentMillis());
        Intent intent = new Intent(context, PushTracker.class);
        intent.setAction(uniqueId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(campaign.getExtras());
        return intent;
    }

    /**
     * Main entry point for a received payload. Each rejection is an IllegalStateException that is
     * caught below and logged, so callers never see an error.
     */
    public final void handleNotification(Context context, Bundle payload) {
        synchronized (lock) {
            String notificationTag = null;
            try {
                Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
                    public Object invoke() {
                        return tag + " handleNotification() : Will process notification payload.";
                    }
                }, 7, null);

                // Payloads that fail this check stop before parsing, so notificationTag stays null
                // and the finally block removes nothing.
                if (!PayloadHelper.Companion.getInstance().isMoEngagePayload(payload)) {
                    throw new IllegalStateException(
                            "Not a MoEngage payload, will not process.");
                }

                if (!validator.canShowNotification(context)) {
                    throw new IllegalStateException(
                            "Cannot show notification in current SDK state.");
                }

                // Parsing can throw; the tag is recorded only once parsing succeeds.
                CampaignPayload campaign = new PayloadParser(sdkInstance).parse(payload);
                notificationTag = campaign.getMeta().getTag();

                // Server config processing is queued before the silent, validity, duplicate and
                // environment checks, so it is submitted even for payloads that are rejected
                // afterwards.
                dispatchNotification(context, campaign);

                // A silent push is passed to SilentPushHandler and then ends the pass through the
                // same throw-and-log route as a rejection.
                if (new SilentPushChecker().isSilent(campaign)) {
                    new SilentPushHandler(sdkInstance).handle(context, true);
                    throw new IllegalStateException(
                            "Cannot show campaign, silent push");
                }


                if (!validator.isPayloadValid(campaign)) {
                    throw new IllegalStateException(
                            "Cannot show notification, either payload is invalid or not enough meta data to show campaign.");
                }

                // When validator.isCampaignShown returns true, a repeat display stops here.
                if (validator.isCampaignShown(context, campaign)) {
                    throw new IllegalStateException(
                            "Campaign already shown, cannot show campaign again.");
                }

                // The payload's moe_app_id, or null when it is absent, is compared with the
                // instance's app id.
                if (!validator.isEnvironmentValid(payload.getString("moe_app_id", null),
                        sdkInstance.getInstanceMeta().getAppId())) {
                    throw new IllegalStateException(
                            "Campaign not suitable for currently set environment.");
                }

                // The listener is re-read for each payload, so a listener registered after
                // construction takes effect from the next payload on.
                listener = HandlerRegistry.INSTANCE.getListenerHolder(sdkInstance).getListener();

                // The received callback is queued before listener.g is consulted, so it fires even
                // when display is then refused.
                notifyNotificationReceived(context, campaign);

                // When listener.g returns false, processing ends with nothing posted or stored.
                if (!listener.g(context, payload)) {
                    throw new IllegalStateException(
                            "Application does not want to display the notification, ignoring.");
                } else {
                    boolean isReNotification =
                            NotificationUtils.isReNotification(payload);

                    Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
                        public Object invoke() {
                            return tag + " handleNotification() : isReNotification: "
                                    + isReNotification;
                        }
                    }, 7, null);

                    // The received time is stamped only on first delivery; a re-notification keeps
                    // the original value in the payload.
                    if (!isReNotification) {
                        payload.putLong("MOE_MSG_RECEIVED_TIME",
                                TimeUtils.currentMillis());
                    }

                    // Re-notifications always take the drawer path, even when canShowInDrawer is
                    // false; every other campaign goes to the inbox-only branch.
                    if (campaign.getMeta().canShowInDrawer() || isReNotification) {
                        handleShowMultipleNotification(context, campaign);
                        // The same tag is used for the first post and the silent re-post, so both
                        // address one drawer entry.
                        String drawerTag = NotificationUtils.generateTag(campaign.getCampaignId());
                        // Passes isInboxOnly as false; see storeCampaignId for which lists this
                        // updates.
                        storeCampaignId(context, campaign, false);

                        Intent notificationIntent = getNotificationIntent(context, campaign);
                        NotificationFactory factory = new NotificationFactory(
                                context, sdkInstance, campaign);
                        NotificationCompat.Builder builder = buildNotification(
                                context, campaign, factory, notificationIntent);

                        // listener.c receives the builder before build, and listener.b receives
                        // the built Notification; both run before anything is posted.
                        listener.c(builder, context, campaign);

                        Notification notification = builder.build();
                        listener.b(notification, context, payload);

                        // The first post is skipped only for a re-notification whose meta allows
                        // alerts. For example, isReNotification true with isAlertAllowed true
                        // gives false || false, so nothing appears until the silent re-post below,
                        // if one happens.
                        if (!campaign.getMeta().isAlertAllowed() || !isReNotification) {
                            NotificationUtils.showNotification(context, notification, drawerTag);
                        }

                        // Runs whether or not the first post happened.
                        postNotificationProcessing(context, campaign);

                        // With a listener-supplied builder, the pass resets the flag and ends
                        // after the first post, so no template, image style or re-post is
                        // attempted.
                        if (skipNextPost) {
                            skipNextPost = false;
                            return;
                        }

                        boolean templateBuilt = false;

                        // The template renders into the same builder used for the first post, so a
                        // re-post below carries those changes.
                        if (validator.isRichNotificationRequired(context, campaign)) {
                            TemplateResult templateResult = buildTemplate(
                                    context, campaign, builder, notificationIntent);

                            Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
                                public Object invoke() {
                                    return tag + " handleNotification() : Template State: "
                                            + templateResult;
                                }
                            }, 7, null);

                            templateBuilt = validator.isTemplateBuilt(templateResult);

                            // For a re-notification, a result that reports no backup is needed
                            // ends the pass without the image fallback or a re-post.
                            if (isReNotification && !templateResult.isBackupRequired()) {
                                Logger.log$default(sdkInstance.logger, 0, null, null,
                                        new Function0() {
                                            public Object invoke() {
                                                return tag + " handleNotification() : Re-Rendering backup not required";
                                            }
                                        }, 7, null);
                                return;
                            }
                        }

                        // Image fallback: when no template was built and the campaign has a
                        // non-blank image URL, the factory applies an image style and the re-post
                        // goes ahead.
                        if (!templateBuilt) {
                            String imageUrl = campaign.getImageUrl();
                            if (imageUrl != null && !StringsKt.isBlank(imageUrl)) {
                                Logger.log$default(sdkInstance.logger, 0, null, null,
                                        new Function0() {
                                            public Object invoke() {
                                                return tag + " handleNotification() : Build image notification.";
                                            }
                                        }, 7, null);

                                factory.applyImageStyle(builder);
                                templateBuilt = true;
                            }
                        }

                        // Neither a template nor an image style changed the builder, so the first
                        // post stands as it is.
                        if (!templateBuilt) {
                            Logger.log$default(sdkInstance.logger, 0, null, null,
                                    new Function0() {
                                        public Object invoke() {
                                            return tag + " handleNotification() : re-posting not required.";
                                        }
                                    }, 7, null);
                            return;
                        }

                        // Second post reuses drawerTag, so it silently updates the earlier
                        // notification.
                        builder.setSilent(true);
                        NotificationUtils.showNotification(context, builder.build(), drawerTag);

                    } else {
                        Logger.log$default(sdkInstance.logger, 0, null, null,
                                new Function0() {
                                    public Object invoke() {
                                        return tag + " handleNotification() : Campaign should only be saved in inbox, will save and return.";
                                    }
                                }, 7, null);

                        // Inbox-only campaigns are never posted; processing returns once they are
                        // stored.
                        processInboxOnlyCampaign(context, campaign);
                        return;
                    }
                }
            } catch (Throwable error) {
                Logger.log$default(sdkInstance.logger, 1, error, null, new Function0() {
                    public Object invoke() {
                        return tag + " handleNotification() : ";
                    }
                }, 4, null);
            } finally {
                // Runs on returns and on caught errors alike, once parsing has set the tag.
                if (notificationTag != null) {
                    new TagCleaner(sdkInstance).remove(notificationTag);
                }
            }
        }
    }

    /**
     * Single-notification campaigns skip this method. Otherwise, when the validator reports that
     * showing multiple notifications is disabled, the currently active notification is cancelled
     * before the new one is posted.
     */
    public final void handleShowMultipleNotification(Context context, CampaignPayload campaign) {
        if (campaign.getMeta().isSingleNotification()) return;

        if (validator.isShowMultipleDisabled(context, campaign)) {
            Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
                public Object invoke() {
                    return tag + " handleShowMultipleNotification() : showMultipleNotification is disabled, cancelling notification update.";
                }
            }, 7, null);
            removeExistingNotificationFromDrawerIfAny(context);
        }
    }

    /**
     * Only non-silent updates reach the inbox and the callback. The inbox save is queued on the
     * task handler, inbox extras are written on the calling thread, and listener.l runs in the
     * background, so neither async step has finished when this returns.
     */
    public final void postNotificationProcessing(Context context, CampaignPayload campaign) {
        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
            public Object invoke() {
                return tag + " postNotificationProcessing() : ";
            }
        }, 7, null);

        if (!NotificationUtils.isSilentUpdate(campaign)) {
            Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
                public Object invoke() {
                    return tag + " postNotificationProcessing() : Will add campaign to inbox if needed";
                }
            }, 7, null);

            sdkInstance.getTaskHandler().submit(() -> {
                saveToInbox(context, NotificationHandler.this, campaign);
            });

            InboxHelper.storeInboxExtras(context, sdkInstance, campaign.getExtras());

            Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
                public Object invoke() {
                    return tag + " postNotificationProcessing() : Passing onPostNotificationReceived() callback";
                }
            }, 7, null);

            SdkUtils.runInBackground(new Function0() {
                public Object invoke() {
                    listener.l(context, campaign.getExtras());
                    return Unit.INSTANCE;
                }
            });
        }

        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
            public Object invoke() {
                return tag + " postNotificationProcessing() : completed postNotificationProcessing()";
            }
        }, 7, null);
    }

    /**
     * Stores the inbox extras and the campaign on the calling thread, then records the id with
     * isInboxOnly set to true.
     */
    public final void processInboxOnlyCampaign(Context context, CampaignPayload campaign) {
        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
            public Object invoke() {
                return tag + " processInboxOnlyCampaign() : Campaign need not be shown in notification drawer. Will be saved in inbox.";
            }
        }, 7, null);
        InboxHelper.storeInboxExtras(context, sdkInstance, campaign.getExtras());
        NotificationUtils.storeInbox(context, sdkInstance, campaign);
        storeCampaignId(context, campaign, true);
    }

    public final void notifyNotificationReceived(Context context, CampaignPayload campaign) {
        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
            public Object invoke() {
                return tag + " notifyNotificationReceived() : Notifying notification received if required.";
            }
        }, 7, null);

        // listener.k runs in the background and only on first delivery; re-notifications skip it.
        if (!NotificationUtils.isReNotification(campaign.getExtras())) {
            SdkUtils.runInBackground(new Function0() {
                public Object invoke() {
                    listener.k(context, campaign.getExtras());
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Fetches the listener from the registry at call time rather than using the field, and runs
     * listener.i off the calling thread.
     */
    public final void notifyNotificationCleared(Context context, Bundle payload) {
        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
            public Object invoke() {
                return tag + " notifyNotificationCleared() : Notifying notification Clear/dismiss";
            }
        }, 7, null);

        SdkUtils.runInBackground(new Function0() {
            public Object invoke() {
                HandlerRegistry.INSTANCE.getListenerHolder(sdkInstance).getListener().i(context, payload);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * A true result from listener.j skips ClickHandler; otherwise ClickHandler processes the
     * payload. Any Throwable is logged and not rethrown.
     */
    public final void onNotificationClick(Activity activity, Bundle payload) {
        try {
            Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
                public Object invoke() {
                    return tag + " onNotificationClick() : Will process notification click.";
                }
            }, 7, null);

            PushMessageListener listener =
                    HandlerRegistry.INSTANCE.getListenerHolder(sdkInstance).getListener();
            
            if (listener.j(activity, payload)) {
                Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
                    public Object invoke() {
                        return tag + " onNotificationClick() : Application handled redirection, will not process further.";
                    }
                }, 7, null);
            } else {
                Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
                    public Object invoke() {
                        return tag + " onNotificationClick() : SDK processing notification click";
                    }
                }, 7, null);

                new ClickHandler(sdkInstance).handleClick(activity, payload);
            }
        } catch (Throwable error) {
            Logger.log$default(sdkInstance.logger, 1, error, null, new Function0() {
                public Object invoke() {
                    return tag + " onNotificationClick() : ";
                }
            }, 4, null);
        }
    }

    /**
     * Queues processPayloadAsync on the task handler, so server config work runs outside the
     * synchronized handling pass.
     */
    public final void dispatchNotification(Context context, CampaignPayload campaign) {
        sdkInstance.getTaskHandler().submit(() -> {
            processPayloadAsync(this, context, campaign);
        });
    }

    /**
     * Cancels the notification posted under the storage's active tag, then asks TemplateRenderer
     * to cancel the stored inbox campaign's notification when storage holds one. A blank active
     * tag returns before either step.
     */
    public final void removeExistingNotificationFromDrawerIfAny(Context context) {
        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
            public Object invoke() {
                return tag + " removeExistingNotificationFromDrawerIfAny() : ";
            }
        }, 7, null);

        CampaignStorage storage =
                HandlerRegistry.INSTANCE.getStorage(context, sdkInstance);
        String currentTag = storage.getActiveTag();

        if (StringsKt.isBlank(currentTag)) return;

        // The notification id and tag must both match what was used when posting.
        NotificationUtils.cancelNotification(context, NotificationUtils.NOTIFICATION_ID, currentTag);

        String inboxCampaignId = storage.getInboxCampaignId();
        if (inboxCampaignId != null) {
            CampaignPayload inboxCampaign = storage.getCampaign(inboxCampaignId);
            if (inboxCampaign != null) {
                TemplateRenderer.INSTANCE.cancelNotification(context, inboxCampaign.getExtras(),
                        sdkInstance);
            }
        }
    }

    /**
     * Silent updates are not added to the shown-id list. The drawer path passes false and so also
     * calls addNonDrawerCampaignId, while the inbox-only path passes true and skips that call.
     */
    public final void storeCampaignId(Context context, CampaignPayload campaign, boolean isInboxOnly) {
        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0() {
            public Object invoke() {
                return tag + " storeCampaignId() : Storing campaign id: " + campaign.getCampaignId();
            }
        }, 7, null);

        CampaignStorage storage =
                HandlerRegistry.INSTANCE.getStorage(context, sdkInstance);
        if (!NotificationUtils.isSilentUpdate(campaign)) {
            storage.addShownCampaignId(campaign.getCampaignId());
        }

        if (!isInboxOnly) {
            storage.addNonDrawerCampaignId(campaign.getCampaignId());
        }
    }
}
