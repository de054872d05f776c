// Page side of the JS bridge; the app runs it in every finished page.
(function () {
    if (window.WebViewJavascriptBridge) return;
    var queue = [], handlers = {}, callbacks = {}, uid = 0;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);
    function post(message) {
        queue.push(message);
        frame.src = 'wvjbscheme://__WVJB_QUEUE_MESSAGE__';
    }
    window.WebViewJavascriptBridge = {
        registerHandler: function (name, handler) { handlers[name] = handler; },
        // callback stays: a handler such as topbarHandler may answer more than once
        callHandler: function (name, data, callback) {
            var message = {handlerName: name, data: data};
            if (callback) { message.callbackId = 'cb_' + (++uid) + '_' + Date.now(); callbacks[message.callbackId] = callback; }
            post(message);
        },
        _fetchQueue: function () { var s = JSON.stringify(queue); queue = []; return s; },
        _handleMessageFromNative: function (message) {
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                if (callback) callback(message.responseData);
                return;
            }
            var handler = handlers[message.handlerName];
            if (handler) handler(message.data, function (data) {
                if (message.callbackId) post({responseId: message.callbackId, responseData: data});
            });
        }
    };
    document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
})();
