// The page side of the app's JsonRPC bridge (webview/bridge/JsBridge). The app runs this script when
// a page has loaded and then calls window.jsonRPC.ready().
// A page calls window.jsonRPC.invoke(method, params, callback): the request goes to the app as
// prompt("yixinjsbridge://dispatch/" + Base64(JSON {jsonrpc: "2.0", id, method, params})), one at a
// time (the app answers each dispatch with invokeFinish()); the app's answer comes back through
// onMessage({jsonrpc, id, result}) to the callback, its events through nativeEvent.Trigger(type, data)
// to the listeners set with nativeEvent.On(type, listener).
(function () {
    if (window.jsonRPC) {
        return;
    }
    var PREFIX = "yixinjsbridge://dispatch/";
    var nextId = 1;
    var callbacks = {};
    var queue = [];
    var busy = false;
    var isReady = false;
    var readyListeners = [];
    var eventListeners = {};

    function encode(text) {
        return window.btoa(unescape(encodeURIComponent(text)));
    }

    function flush() {
        if (busy || queue.length === 0) {
            return;
        }
        busy = true;
        window.prompt(PREFIX + encode(JSON.stringify(queue.shift())), "");
    }

    window.jsonRPC = {
        invoke: function (method, params, callback) {
            var request = {jsonrpc: "2.0", method: method, params: params || {}};
            if (typeof callback === "function") {
                request.id = nextId++;
                callbacks[request.id] = callback;
            }
            queue.push(request);
            flush();
        },
        invokeFinish: function () {
            busy = false;
            flush();
        },
        onMessage: function (message) {
            var callback = message ? callbacks[message.id] : null;
            if (callback) {
                delete callbacks[message.id];
                callback(message.result);
            }
        },
        ready: function (listener) {
            if (typeof listener === "function") {
                if (isReady) {
                    listener();
                } else {
                    readyListeners.push(listener);
                }
                return;
            }
            isReady = true;
            var waiting = readyListeners;
            readyListeners = [];
            for (var i = 0; i < waiting.length; i++) {
                waiting[i]();
            }
        },
        nativeEvent: {
            On: function (type, listener) {
                (eventListeners[type] = eventListeners[type] || []).push(listener);
            },
            Trigger: function (type, data) {
                var listeners = eventListeners[type] || [];
                for (var i = 0; i < listeners.length; i++) {
                    listeners[i](data);
                }
            }
        }
    };
})();
