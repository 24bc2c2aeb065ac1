// The courseware page's side of the native bridge: calls go out through
// window.QCefClient.invokeMethod(method, json), replies come back in onClientCallJs(callId, reply)
// with reply.value holding the JSON text the native side sent.
var Classroom = (function () {
  var client = {}, classInfo = {}, lesson = {}, step = 0, recordId = 0;

  function invoke(method, arg) {
    window.QCefClient.invokeMethod(method, arg === undefined ? "" : (typeof arg === "string" ? arg : JSON.stringify(arg)));
  }

  function parse(text) {
    try { return JSON.parse(text); } catch (e) { return text; }
  }

  function loadLesson(done) {
    var xhr = new XMLHttpRequest();
    xhr.onload = function () { lesson = parse(xhr.responseText) || {}; done(); };
    xhr.onerror = function () { invoke("Log", "lesson.json missing"); done(); };
    xhr.open("GET", "lesson.json");
    xhr.send();
  }

  // One step of the lesson: show a word, then let the child read it and score it.
  function nextStep() {
    var words = lesson.words || [];
    if (step >= words.length) {
      invoke("AddAllTrophy");
      invoke("PlayNoticeSound", "end");
      return;
    }
    var word = words[step++];
    document.getElementById("word").textContent = word;
    invoke("PlayNoticeSound", "start");
    invoke("StartRecord", { id: ++recordId, type: 1, content: word, seconds: 3 });
  }

  var replies = {
    GetClientInfo: function (value) { client = value; invoke("GetClassInfo"); },
    GetClassInfo: function (value) { classInfo = value; invoke("GetClassState"); },
    GetClassState: function () { invoke("InitClass"); loadLesson(nextStep); },
    UpdateClassState: function () { },
    ClientSizeChanged: function (value) { invoke("Log", "size " + value.width + "x" + value.height); },
    RecordScore: function (value) {
      if (value.score >= 60) {
        invoke("ReceiveSingleMsg", { type: "AddTrophy", target: classInfo.id });
      }
      setTimeout(nextStep, 1000);
    },
    SendNoticeSoundOver: function () { },
    HelpSeeking: function (value) { invoke("Log", "help " + JSON.stringify(value)); },
    CloseConfirmCallback: function (value) { invoke("Close", String(value.code)); }
  };

  window.onClientCallJs = function (callId, reply) {
    var handler = replies[callId];
    if (handler) {
      handler(parse(reply.value));
    }
  };

  return {
    start: function () { invoke("GetClientInfo"); },
    help: function () { invoke("Help"); },
    leave: function () { invoke("CloseConfirmModal", { code: 1 }); }
  };
})();
