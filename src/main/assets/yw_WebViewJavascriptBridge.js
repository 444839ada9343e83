/*
 * Page side of the SDK's yy:// bridge. The SDK loads this file as a javascript: URL, which drops
 * line breaks and percent-decodes it, so: block comments only, every statement ends with ";",
 * and no percent sign.
 *
 * Page -> SDK: callHandler(name, data, callback) queues {handlerName, data, callbackId} and loads
 * "yy://__QUEUE_MESSAGE__/"; the SDK then runs _fetchQueue(), which hands over the queue as
 * "yy://return/_fetchQueue/<JSON array>". SDK -> page: _handleMessageFromNative(json) with
 * {handlerName, data, callbackId} (answered by a {responseId, responseData} message) or with
 * {responseId, responseData} (the SDK's answer to one of the page's callbacks).
 */
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var messagingIframe;
    var sendMessageQueue = [];
    var receiveMessageQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;
    var SCHEME = 'yy://';
    var QUEUE_HAS_MESSAGE = '__QUEUE_MESSAGE__/';

    function createQueueReadyIframe(doc) {
        messagingIframe = doc.createElement('iframe');
        messagingIframe.style.display = 'none';
        doc.documentElement.appendChild(messagingIframe);
    }

    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendMessageQueue.push(message);
        messagingIframe.src = SCHEME + QUEUE_HAS_MESSAGE;
    }

    /* The default handler gets messages that name no handler. */
    function init(defaultHandler) {
        if (WebViewJavascriptBridge._messageHandler) {
            return;
        }
        WebViewJavascriptBridge._messageHandler = defaultHandler;
        var queued = receiveMessageQueue;
        receiveMessageQueue = null;
        for (var i = 0; i < queued.length; i++) {
            dispatchMessageFromNative(queued[i]);
        }
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        doSend({handlerName: handlerName, data: data}, responseCallback);
    }

    function fetchQueue() {
        var messageQueueString = JSON.stringify(sendMessageQueue);
        sendMessageQueue = [];
        messagingIframe.src = SCHEME + 'return/_fetchQueue/' + encodeURIComponent(messageQueueString);
    }

    function dispatchMessageFromNative(messageJSON) {
        setTimeout(function () {
            var message = JSON.parse(messageJSON);
            var responseCallback;
            if (message.responseId) {
                responseCallback = responseCallbacks[message.responseId];
                if (!responseCallback) {
                    return;
                }
                delete responseCallbacks[message.responseId];
                responseCallback(message.responseData);
                return;
            }
            if (message.callbackId) {
                var callbackResponseId = message.callbackId;
                responseCallback = function (responseData) {
                    doSend({responseId: callbackResponseId, responseData: responseData});
                };
            }
            var handler = message.handlerName ? messageHandlers[message.handlerName] : WebViewJavascriptBridge._messageHandler;
            if (!handler) {
                console.log('WebViewJavascriptBridge: no handler for ' + message.handlerName);
                return;
            }
            try {
                handler(message.data, responseCallback || function () {});
            } catch (exception) {
                console.log('WebViewJavascriptBridge: handler threw ' + exception);
            }
        });
    }

    function handleMessageFromNative(messageJSON) {
        if (receiveMessageQueue) {
            receiveMessageQueue.push(messageJSON);
        } else {
            dispatchMessageFromNative(messageJSON);
        }
    }

    window.WebViewJavascriptBridge = {
        init: init,
        registerHandler: registerHandler,
        callHandler: callHandler,
        _fetchQueue: fetchQueue,
        _handleMessageFromNative: handleMessageFromNative
    };

    createQueueReadyIframe(document);
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
