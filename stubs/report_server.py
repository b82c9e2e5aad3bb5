#!/usr/bin/env python3
"""Stand-in for the report server at the app's report_url: 200 and the report printed when
the sign header is md5(body + "YOUR_SIGN_SECRET" + nonce header), else 403."""
import hashlib
import json
from http.server import BaseHTTPRequestHandler, HTTPServer


class ReportHandler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers["Content-Length"]))
        sign = hashlib.md5(body + b"YOUR_SIGN_SECRET" + self.headers["nonce"].encode()).hexdigest()
        accepted = sign == self.headers["sign"]
        if accepted:
            report = json.loads(body)
            print("report accepted: imei=%(imei)s package=%(package_id)s ecpm=%(ecpm)s" % report, flush=True)
        self.send_response(200 if accepted else 403)
        self.send_header("Content-Length", "0")
        self.end_headers()


HTTPServer(("localhost", 18089), ReportHandler).serve_forever()
