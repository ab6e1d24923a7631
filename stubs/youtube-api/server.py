#!/usr/bin/env python3
"""Stand-in for the YouTube Data API v3 (https://www.googleapis.com/youtube/v3/) for local runs.

Serves the two calls the app makes, from videos.json beside this file, in the API's JSON shape:
  GET /search?part=snippet&channelId=C&type=video&order=date&maxResults=N&key=K
      the channel's videos, newest first
  GET /playlistItems?part=snippet&playlistId=P&maxResults=N&key=K
      the playlist's videos, in the data file's order
Any key is accepted. Start: python3 stubs/youtube-api/server.py [port]   (or PORT=...; default 8090)
and set the app's videos.apiURL to http://<this host>:<port>/
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'videos.json')) as f:
    VIDEOS = json.load(f)['videos']


def snippet(video):
    return {'publishedAt': video['publishedAt'], 'channelId': video['channelId'],
            'title': video['title'],
            'thumbnails': {'medium': {'url': video['thumbnail'], 'width': 320, 'height': 180}}}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        limit = int(query.get('maxResults', 5))  # the API's default
        if url.path == '/search':
            found = sorted((v for v in VIDEOS if v['channelId'] == query.get('channelId')),
                           key=lambda v: v['publishedAt'], reverse=True)[:limit]
            kind = 'youtube#searchListResponse'
            items = [{'kind': 'youtube#searchResult',
                      'id': {'kind': 'youtube#video', 'videoId': v['id']},
                      'snippet': snippet(v)} for v in found]
        elif url.path == '/playlistItems':
            playlist = query.get('playlistId')
            found = [v for v in VIDEOS if playlist in v['playlists']][:limit]
            kind = 'youtube#playlistItemListResponse'
            items = [{'kind': 'youtube#playlistItem', 'id': f"{playlist}.{i}",
                      'snippet': dict(snippet(v), playlistId=playlist, position=i,
                                      resourceId={'kind': 'youtube#video', 'videoId': v['id']})}
                     for i, v in enumerate(found)]
        else:
            return self.reply(404, {'error': {'code': 404, 'message': 'Not Found'}})
        self.reply(200, {'kind': kind, 'items': items})

    def reply(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=UTF-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get('PORT', 8090))
    print(f'YouTube Data API stand-in on http://0.0.0.0:{port}/')
    ThreadingHTTPServer(('', port), Handler).serve_forever()
