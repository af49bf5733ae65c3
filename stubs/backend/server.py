#!/usr/bin/env python3
"""Stand-in for the Trophies app's REST backend.

The app's real backend (backend.gameswap.example and the other *.example hosts named in the
code) can't be had here, so this small server answers the endpoints the app calls, with the
shapes, methods and errors of the backend contract (api.md; where a parser in
net/obdanor/template/database fixes a JSON shape, the parser wins).

    python3 stubs/backend/server.py --port N      (--port 0 takes a free port)

It listens on 127.0.0.1 only, prints the port as its first line and stops on SIGTERM. State
lives in memory, seeded from data.json next to this file; sign-in, profile, inventory, wish-list,
hide and trade requests change it. Standard library only.
"""
import argparse
import base64
import binascii
import json
import os
import re
import secrets
import signal
import struct
import sys
import threading
import traceback
import zlib
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlencode, urlsplit

PAGE_SIZE = 20           # paged lists (count/next/previous/results), ?page=N
AROUND_PAGE_SIZE = 10    # games around, a page from ?shift_forward=N
MONTHS = ["Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"]
IN_NEGOTIATION, DECLINED, CANCELED, ACCEPTED, ABORTED, DELIVERED, AUTO_DECLINED = range(7)
LOCK = threading.Lock()
S = None  # the Store, set in main()


# ---------------------------------------------------------------- helpers

def now():
    return datetime.now(timezone.utc).replace(tzinfo=None, second=0, microsecond=0)


def seed_time(text):
    return datetime.strptime(text, "%Y-%m-%d %H:%M")


def full(dt):
    """FULL: dd, MMM yyyy - HH:mm.Z (times are kept in UTC)."""
    return "%02d, %s %04d - %02d:%02d.+0000" % (dt.day, MONTHS[dt.month - 1], dt.year, dt.hour, dt.minute)


def day(dt):
    """DATE: dd, MMM yyyy."""
    return "%02d, %s %04d" % (dt.day, MONTHS[dt.month - 1], dt.year)


class ApiError(Exception):
    def __init__(self, status, body):
        super().__init__(status)
        self.status, self.body = status, body


def bad(detail, status=400):
    return ApiError(status, {"detail": detail})


def field_error(field, text):
    return ApiError(400, {field: [text]})


def not_found():
    return bad("Not found.", 404)


def as_int(value, field):
    if value is None or value == "":
        raise field_error(field, "This field is required.")
    try:
        return int(value)
    except (TypeError, ValueError):
        raise field_error(field, "A valid integer is required.")


def png(width, height, rgb):
    """A valid one-colour PNG, built in code."""
    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data) & 0xFFFFFFFF)
    rows = (b"\x00" + bytes(rgb) * width) * height
    header = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header) + chunk(b"IDAT", zlib.compress(rows))
            + chunk(b"IEND", b""))


# ---------------------------------------------------------------- state

class Store:
    def __init__(self, path, base_url):
        with open(path, encoding="utf-8") as f:
            d = json.load(f)
        self.base = base_url
        self.conditions = d["game_conditions"]
        self.statuses = d["trade_statuses"]
        self.genres = {g["id"]: g for g in d["genres"]}
        self.platforms = {p["id"]: p for p in d["platforms"]}
        self.publishers = {p["id"]: p for p in d["publishers"]}
        self.games = {g["id"]: g for g in d["games"]}
        self.countries = d["countries"]
        self.cities = {c["id"]: c for c in d["cities"]}
        self.users = {}
        for u in d["users"]:
            u = dict(u, hidden=set(), push_tokens=set(), is_facebook_login=False, facebook_avatar_url=None)
            u["photo"] = "avatars/%d.png" % u["id"] if u.pop("avatar", False) else None
            u["country_iso_code"] = self.cities[u["city_id"]]["country_iso_code"] if u["city_id"] else None
            self.users[u["id"]] = u
        self.inventory = {}
        for i in d["inventory"]:
            traded_on = seed_time(i["traded_on"]) if i.get("traded_on") else None
            created = seed_time(i["created"])
            self.inventory[i["id"]] = dict(i, created=created, updated=traded_on or created,
                                           traded_on=traded_on, traded=bool(traded_on), removed=False)
        self.wishes = {w["id"]: dict(w, created=seed_time(w["created"])) for w in d["wishes"]}
        self.trades = {}
        for t in d["trades"]:
            t = dict(t, hidden_by=set())
            for o in t["offers"]:
                o["created"] = o["updated"] = seed_time(o["created"])
            for r in t["reviews"].values():
                r["created"] = r["updated"] = seed_time(r["created"])
            self.trades[t["id"]] = t
        offers = [o for t in self.trades.values() for o in t["offers"]]
        reviews = [r for t in self.trades.values() for r in t["reviews"].values()]
        self.next_ids = {"inventory": max(self.inventory, default=0) + 1, "wish": max(self.wishes, default=0) + 1,
                         "trade": max(self.trades, default=0) + 1,
                         "offer": max([o["id"] for o in offers], default=0) + 1,
                         "review": max([r["id"] for r in reviews], default=0) + 1, "photo": 1}
        self.tokens = {}   # key -> user id
        self.uploads = {}  # media path -> (content type, bytes)

    def new_id(self, kind):
        self.next_ids[kind] += 1
        return self.next_ids[kind] - 1

    def media_url(self, rel):
        return "%s/media/%s" % (self.base, rel) if rel else None

    def media(self, rel):
        if rel in self.uploads:
            return self.uploads[rel]
        m = re.fullmatch(r"(games|avatars|platforms)/(\d+)\.png", rel)
        if not m:
            return None
        n = int(m.group(2))
        colour = ((n * 67) % 200 + 40, (n * 131) % 200 + 40, (n * 29) % 200 + 40)
        size = {"games": (90, 120), "avatars": (64, 64), "platforms": (32, 32)}[m.group(1)]
        return "image/png", png(size[0], size[1], colour)

    # --- facts derived from the state

    @staticmethod
    def offer_games(offer):
        return [g for g in offer["sender_games"] + offer["receiver_games"] if g]

    def in_accepted_trade(self, inv_id):
        return any(t["status"] == ACCEPTED and inv_id in self.offer_games(t["offers"][-1])
                   for t in self.trades.values())

    def available(self, inv):
        return not inv["removed"] and not inv["traded"] and not self.in_accepted_trade(inv["id"])

    def contacts_shared(self, a, b):
        return any({t["sender"], t["receiver"]} == {a, b} and t["status"] in (ACCEPTED, DELIVERED)
                   and (t["sender_requested_contact_details"] or t["receiver_requested_contact_details"])
                   for t in self.trades.values())

    def reviews_received(self, uid):
        """(review, reviewer id) pairs, newest first. review_by_sender is written by the sender."""
        found = []
        for t in self.trades.values():
            if uid == t["receiver"] and t["reviews"].get("sender"):
                found.append((t["reviews"]["sender"], t["sender"]))
            if uid == t["sender"] and t["reviews"].get("receiver"):
                found.append((t["reviews"]["receiver"], t["receiver"]))
        return sorted(found, key=lambda p: p[0]["updated"], reverse=True)

    def average_rating(self, uid):
        ratings = [r["rating"] for r, _ in self.reviews_received(uid)]
        return round(sum(ratings) / len(ratings), 1) if ratings else 0

    # --- JSON shapes

    def platform_json(self, pid):
        return dict(self.platforms[pid], logo=self.media_url("platforms/%d.png" % pid))

    def game_json(self, gid):
        g = self.games[gid]
        return {"id": gid, "name": g["name"], "cleaned_name": g["name"].lower(),
                "website": g.get("website"), "summary": g.get("summary"),
                "photo": self.media_url("games/%d.png" % gid), "release_year": g.get("release_year"),
                "igdb_id": g.get("igdb_id"), "platforms": [self.platform_json(p) for p in g["platforms"]],
                "genres": [self.genres[x] for x in g["genres"]],
                "publishers": [self.publishers[x] for x in g["publishers"]]}

    def city_json(self, cid):
        return dict(self.cities[cid]) if cid else None

    def profile_json(self, uid, viewer, details=False):
        """Another user's profile as `viewer` may see it: contact details only once an accepted
        trade between them asked for them, and only those the user allows."""
        u = self.users[uid]
        shared = uid == viewer or self.contacts_shared(uid, viewer)

        def contact(key, allow):
            return u[key] if shared and (uid == viewer or u[allow]) else None
        d = {"id": uid,
             "user": {"username": u["username"], "first_name": u["first_name"], "last_name": u["last_name"],
                      "email": contact("email", "allow_email")},
             "average_rating": self.average_rating(uid), "profile_photo": self.media_url(u["photo"]),
             "facebook_avatar_url": u["facebook_avatar_url"],
             "city": self.city_json(u["city_id"]) or {"id": None},
             "phone_number": contact("phone_number", "allow_phone_number"),
             "facebook_profile": contact("facebook_profile", "allow_facebook")}
        if details:
            d["reviews_received"] = [self.review_json(r, reviewer, viewer) for r, reviewer in self.reviews_received(uid)]
            games = [i for i in self.inventory.values() if i["owner"] == uid
                     and (self.available(i) if uid != viewer else not i["removed"] and not i["traded"])]
            d["games"] = [self.inventory_json(i, viewer, owner=False) for i in games]
        return d

    def my_profile_json(self, uid):
        u = self.users[uid]
        d = self.profile_json(uid, uid, details=True)
        d["city"] = self.city_json(u["city_id"])
        for key in ("address_line", "postcode", "country_iso_code", "allow_facebook", "allow_phone_number",
                    "allow_email", "profile_registration_completed", "is_facebook_login"):
            d[key] = u[key]
        return d

    def review_json(self, r, reviewer, viewer):
        return {"id": r["id"], "reviewer": self.profile_json(reviewer, viewer), "rating": r["rating"],
                "comment": r["comment"], "created_date": day(r["created"]), "last_update": day(r["updated"])}

    def trade_review_json(self, r):
        return r and {"id": r["id"], "rating": r["rating"], "comment": r["comment"],
                      "created_date": day(r["created"]), "last_update": full(r["updated"])}

    def inventory_json(self, i, viewer, owner=True):
        d = {"id": i["id"], "game": self.game_json(i["game"]), "platform": self.platform_json(i["platform"]),
             "owner": self.profile_json(i["owner"], viewer) if owner else None,
             "created_date": day(i["created"]), "last_update": full(i["updated"]),
             "condition": i["condition"], "comment": i["comment"], "removed": i["removed"], "traded": i["traded"]}
        if i["traded_on"]:
            d["traded_on"] = full(i["traded_on"])
        return d

    def my_inventory_json(self, i):
        return {"id": i["id"], "game": self.game_json(i["game"]), "platform": self.platform_json(i["platform"]),
                "condition": i["condition"], "comment": i["comment"], "in_trade": self.in_accepted_trade(i["id"]),
                "traded": i["traded"], "last_update": full(i["updated"]), "created_date": day(i["created"])}

    def wish_json(self, w):
        matching = [i for i in self.inventory.values() if i["owner"] != w["owner"] and i["game"] == w["game"]
                    and i["platform"] == w["platform"] and self.available(i)]
        return {"id": w["id"], "game": self.game_json(w["game"]), "platform": self.platform_json(w["platform"]),
                "matching_inventory_games_count": len(matching), "last_update": full(w["created"])}

    def trade_json(self, t, viewer):
        def game(ids, n):
            return self.inventory_json(self.inventory[ids[n]], viewer) if n < len(ids) and ids[n] else None
        offers = []
        for o in t["offers"]:
            d = {"id": o["id"], "trade": t["id"]}
            for n in range(3):
                d["sender_game%d" % (n + 1)] = game(o["sender_games"], n)
                d["receiver_game%d" % (n + 1)] = game(o["receiver_games"], n)
            d.update({"created_date": day(o["created"]), "last_update": full(o["updated"]),
                      "from_sender": o["from_sender"], "last_offer": o is t["offers"][-1], "message": o["message"]})
            offers.append(d)
        return {"id": t["id"], "trade_number": t["trade_number"], "status": t["status"],
                "status_change_by": t["status_change_by"],
                "sender": self.profile_json(t["sender"], viewer), "receiver": self.profile_json(t["receiver"], viewer),
                "review_by_sender": self.trade_review_json(t["reviews"].get("sender")),
                "review_by_receiver": self.trade_review_json(t["reviews"].get("receiver")),
                "offers": offers,
                "sender_requested_contact_details": t["sender_requested_contact_details"],
                "receiver_requested_contact_details": t["receiver_requested_contact_details"]}


# ---------------------------------------------------------------- routes

ROUTES = []


def route(method, pattern, public=False):
    """pattern is matched against the path without its trailing slash."""
    def register(fn):
        ROUTES.append((method, re.compile(pattern), fn, public))
        return fn
    return register


@route("POST", r"/api/accounts/login", public=True)
def login(h):
    email = str(h.body.get("email") or h.body.get("username") or "").strip().lower()
    password = h.body.get("password")
    if not email:
        raise field_error("email", "This field is required.")
    if not password:
        raise field_error("password", "This field is required.")
    user = next((u for u in S.users.values() if u["email"].lower() == email), None)
    if user is None or user["password"] != password:
        raise bad("Unable to log in with provided credentials.")
    key = secrets.token_hex(20)
    S.tokens[key] = user["id"]
    return {"key": key}


@route("POST", r"/api/accounts/password/change")
def change_password(h):
    u, b = S.users[h.user], h.body
    errors = {}
    if b.get("old_password") != u["password"]:
        errors["old_password"] = ["Your old password was entered incorrectly. Please enter it again."]
    new1, new2 = b.get("new_password1") or "", b.get("new_password2") or ""
    if not new1:
        errors["new_password1"] = ["This field is required."]
    if new1 != new2:
        errors["new_password2"] = ["The two password fields didn't match."]
    if errors:
        raise ApiError(400, errors)
    u["password"] = new1
    return {"detail": "New password has been saved."}


@route("GET", r"/api/attributes/game_conditions", public=True)
def game_conditions(h):
    return S.conditions


@route("GET", r"/api/attributes/trade_statuses", public=True)
def trade_statuses(h):
    return S.statuses


@route("GET", r"/api/games/genres", public=True)
def genres(h):
    return list(S.genres.values())


@route("GET", r"/api/games/platforms", public=True)
def platforms(h):
    return [S.platform_json(p) for p in S.platforms]


@route("GET", r"/api/games/games", public=True)
def games(h):
    name = (h.arg("name") or "").strip().lower()
    found = sorted((g for g in S.games.values() if name in g["name"].lower()), key=lambda g: g["name"])
    return h.paged(found, lambda g: S.game_json(g["id"]))


@route("GET", r"/api/locations/countries", public=True)
def countries(h):
    return h.paged(S.countries, dict)


@route("GET", r"/api/locations/cities", public=True)
def cities(h):
    iso = (h.arg("country_iso_code") or h.arg("country") or "").upper()
    return h.paged([c for c in S.cities.values() if not iso or c["country_iso_code"] == iso], dict)


@route("GET", r"/api/profiles/my")
def my_profile(h):
    return S.my_profile_json(h.user)


@route("POST", r"/api/profiles/my")
def update_my_profile(h):
    u, b = S.users[h.user], h.body
    changes = {}
    names = dict(b["user"]) if isinstance(b.get("user"), dict) else {}
    names.update({k: b[k] for k in ("username", "first_name", "last_name", "email") if k in b})
    for key, value in names.items():
        if key not in ("username", "first_name", "last_name", "email"):
            continue
        value = str(value or "").strip()
        if key in ("username", "email"):
            if not value or (key == "email" and not re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", value)):
                raise field_error(key, "Enter a valid %s." % ("e-mail address" if key == "email" else "username"))
            if any(o[key].lower() == value.lower() for o in S.users.values() if o["id"] != u["id"]):
                raise field_error(key, "A user with that %s already exists." % key.replace("email", "e-mail"))
        changes[key] = value
    for key in ("address_line", "postcode", "facebook_profile", "facebook_avatar_url"):
        if key in b:
            changes[key] = None if b[key] is None else str(b[key])
    for key in ("allow_facebook", "allow_phone_number", "allow_email"):
        if key in b:
            changes[key] = b[key] in (True, 1, "true", "True", "1")
    if "phone_number" in b:
        phone = re.sub(r"[\s-]", "", str(b["phone_number"] or ""))
        if phone and not re.fullmatch(r"\+?\d{6,15}", phone):
            raise field_error("phone_number", "Enter a valid phone number.")
        changes["phone_number"] = phone or None
    city_key = "city_id" if "city_id" in b else "city" if "city" in b else None
    if city_key:
        city = b[city_key]
        city = city.get("id") if isinstance(city, dict) else city
        if city in (None, ""):
            changes["city_id"] = None
        else:
            city = as_int(city, "city_id")
            if city not in S.cities:
                raise field_error("city_id", 'Invalid pk "%s" - object does not exist.' % city)
            changes["city_id"] = city
            changes["country_iso_code"] = S.cities[city]["country_iso_code"]
    elif b.get("country_iso_code"):
        if b["country_iso_code"] not in [c["country_iso_code"] for c in S.countries]:
            raise field_error("country_iso_code", "Unknown country.")
        changes["country_iso_code"] = b["country_iso_code"]
    if "profile_photo" in b:
        changes["photo"] = store_photo(u["id"], b["profile_photo"])
    merged = dict(u, **changes)
    if b.get("profile_registration_completed") in (True, "true") and not merged["city_id"]:
        raise field_error("city_id", "Pick your city to complete your profile.")
    if merged["city_id"] and merged["first_name"] and merged["last_name"] and merged["email"]:
        changes["profile_registration_completed"] = True  # the profile is complete once these are in
    u.update(changes)
    return S.my_profile_json(u["id"])


def store_photo(uid, value):
    """Decodes a data:image/...;base64, URI and returns the media path it is served at."""
    if not value:
        return None
    m = re.fullmatch(r"data:(image/[\w.+-]+);base64,(.*)", str(value), re.S)
    if not m:
        raise field_error("profile_photo", "Send the photo as a data:image/jpeg;base64, URI.")
    try:
        data = base64.b64decode(re.sub(r"\s+", "", m.group(2)), validate=True)
    except (binascii.Error, ValueError):
        data = b""
    if not data:
        raise field_error("profile_photo", "Upload a valid image. The data was not valid base64.")
    ext = "png" if m.group(1) == "image/png" else "jpg"
    rel = "profiles/%d-%d.%s" % (uid, S.new_id("photo"), ext)
    S.uploads[rel] = (m.group(1), data)
    return rel


@route("GET", r"/api/profiles/users/(\d+)")
def user_profile(h, uid):
    if int(uid) not in S.users:
        raise not_found()
    return S.profile_json(int(uid), h.user, details=True)


def my_inventory_item(h, inv_id):
    i = S.inventory.get(int(inv_id))
    if i is None or i["owner"] != h.user or i["removed"]:
        raise not_found()
    return i


def inventory_fields(b):
    gid = as_int(b.get("game"), "game")
    if gid not in S.games:
        raise field_error("game", 'Invalid pk "%s" - object does not exist.' % gid)
    pid = as_int(b.get("platform"), "platform")
    if pid not in S.platforms:
        raise field_error("platform", 'Invalid pk "%s" - object does not exist.' % pid)
    if pid not in S.games[gid]["platforms"]:
        raise field_error("platform", "This game is not released on that platform.")
    condition = as_int(b.get("condition"), "condition")
    if not 0 <= condition < len(S.conditions):
        raise field_error("condition", '"%s" is not a valid choice.' % condition)
    return {"game": gid, "platform": pid, "condition": condition, "comment": str(b.get("comment") or "")}


@route("GET", r"/api/profiles/my/inventory")
def my_inventory(h):
    mine = [i for i in S.inventory.values() if i["owner"] == h.user and not i["removed"] and not i["traded"]]
    mine.sort(key=lambda i: (i["created"], i["id"]), reverse=True)
    return h.paged(mine, S.my_inventory_json)


@route("POST", r"/api/profiles/my/inventory")
def add_inventory(h):
    fields = inventory_fields(h.body)
    i = dict(fields, id=S.new_id("inventory"), owner=h.user, created=now(), updated=now(),
             traded=False, traded_on=None, removed=False)
    S.inventory[i["id"]] = i
    return S.my_inventory_json(i)


@route("PUT", r"/api/profiles/my/inventory/(\d+)")
def update_inventory(h, inv_id):
    i = my_inventory_item(h, inv_id)
    if i["traded"] or S.in_accepted_trade(i["id"]):
        raise bad("This game is part of a trade and can't be changed.")
    i.update(inventory_fields(h.body), updated=now())
    return S.my_inventory_json(i)


@route("DELETE", r"/api/profiles/my/inventory/(\d+)")
def delete_inventory(h, inv_id):
    i = my_inventory_item(h, inv_id)
    if S.in_accepted_trade(i["id"]):
        raise bad("This game is part of an accepted trade and can't be removed.")
    i.update(removed=True, updated=now())
    return {"id": i["id"]}


@route("GET", r"/api/profiles/my/wishlist")
def my_wishlist(h):
    mine = sorted((w for w in S.wishes.values() if w["owner"] == h.user), key=lambda w: w["created"], reverse=True)
    return h.paged(mine, S.wish_json)


@route("POST", r"/api/profiles/my/wishlist")
def add_wish(h):
    fields = inventory_fields(dict(h.body, condition=0))
    if any(w["owner"] == h.user and w["game"] == fields["game"] and w["platform"] == fields["platform"]
           for w in S.wishes.values()):
        raise bad("This game is already in your wish list.")
    w = {"id": S.new_id("wish"), "owner": h.user, "game": fields["game"], "platform": fields["platform"],
         "created": now()}
    S.wishes[w["id"]] = w
    return S.wish_json(w)


@route("DELETE", r"/api/profiles/my/wishlist/(\d+)")
def delete_wish(h, wish_id):
    w = S.wishes.get(int(wish_id))
    if w is None or w["owner"] != h.user:
        raise not_found()
    del S.wishes[w["id"]]
    return {"id": w["id"]}


def id_list(text):
    return {int(x) for x in (text or "").split(",") if x.strip().isdigit()}


@route("GET", r"/api/games_around/list")
def games_around(h):
    me = S.users[h.user]
    city = h.arg("city_id")
    city = int(city) if city and city.isdigit() else None
    platform_ids, genre_ids = id_list(h.arg("platform_ids")), id_list(h.arg("genre_ids"))
    name = (h.arg("name") or "").strip().lower()
    shift = h.args("shift_forward")  # the app may repeat it; the last one is the current offset
    shift = int(shift[-1]) if shift and shift[-1].isdigit() else 0
    found = []
    for i in S.inventory.values():
        owner, game = S.users[i["owner"]], S.games[i["game"]]
        if (i["owner"] == h.user or i["id"] in me["hidden"] or not owner["city_id"] or not S.available(i)
                or (city and owner["city_id"] != city) or (platform_ids and i["platform"] not in platform_ids)
                or (genre_ids and not genre_ids & set(game["genres"])) or name not in game["name"].lower()):
            continue
        found.append(i)
    found.sort(key=lambda i: (i["created"], i["id"]), reverse=True)  # algo=new: newest first
    return {"inventory_games": [S.inventory_json(i, h.user) for i in found[shift:shift + AROUND_PAGE_SIZE]]}


@route("POST", r"/api/games_around/list/(\d+)/hide_inventory_game")
def hide_inventory_game(h, inv_id):
    i = S.inventory.get(int(inv_id))
    if i is None or i["removed"]:
        raise not_found()
    if i["owner"] == h.user:
        raise bad("You can't hide your own game.")
    S.users[h.user]["hidden"].add(i["id"])
    return {"id": i["id"]}


def my_trade(h, trade_id):
    t = S.trades.get(int(trade_id))
    if t is None or h.user not in (t["sender"], t["receiver"]):
        raise not_found()
    return t


def touch(t):
    t["offers"][-1]["updated"] = now()


def pick_games(b, prefix, owner, who):
    """Inventory ids under prefix1..3 in body b, each owned by `owner` and free to trade."""
    ids = []
    for n in (1, 2, 3):
        value = b.get("%s%d" % (prefix, n))
        if value in (None, "", -1, "-1"):
            continue
        inv_id = as_int(value, "%s%d" % (prefix, n))
        i = S.inventory.get(inv_id)
        if i is None or i["owner"] != owner:
            raise bad("Game %s is not in %s inventory." % (inv_id, who))
        if not S.available(i):
            raise bad("%s is no longer available for trading." % S.games[i["game"]]["name"])
        if inv_id not in ids:
            ids.append(inv_id)
    if not ids:
        raise bad("Pick at least one game from %s inventory." % who)
    return ids


@route("GET", r"/api/trades/my/all_trades")
def all_trades(h):
    mine = [t for t in S.trades.values() if h.user in (t["sender"], t["receiver"]) and h.user not in t["hidden_by"]]
    mine.sort(key=lambda t: (t["offers"][-1]["updated"], t["id"]), reverse=True)
    return h.paged(mine, lambda t: S.trade_json(t, h.user))


@route("GET", r"/api/trades/my/all_trades/(\d+)")
def one_trade(h, trade_id):
    return S.trade_json(my_trade(h, trade_id), h.user)


@route("POST", r"/api/trades/my/current_trades/request_game")
def request_game(h):
    b, me = h.body, h.user
    if not S.users[me]["profile_registration_completed"]:
        raise bad("Complete your profile before trading.")
    receiver = as_int(b.get("receiver"), "receiver")
    if receiver not in S.users or receiver == me:
        raise field_error("receiver", "Invalid receiver.")
    receiver_games = pick_games(b, "receiver_game", receiver, "the other user's")
    sender_games = pick_games(b, "sender_game", me, "your")
    tid = S.new_id("trade")
    offer = {"id": S.new_id("offer"), "from_sender": True, "sender_games": sender_games,
             "receiver_games": receiver_games, "created": now(), "updated": now(), "message": b.get("message") or None}
    S.trades[tid] = {"id": tid, "trade_number": 1000 + tid, "status": IN_NEGOTIATION, "status_change_by": None,
                     "sender": me, "receiver": receiver, "sender_requested_contact_details": False,
                     "receiver_requested_contact_details": False, "offers": [offer], "reviews": {}, "hidden_by": set()}
    return S.trade_json(S.trades[tid], me)


@route("POST", r"/api/trades/my/current_trades/(\d+)/(accept_offer|decline_offer|cancel_offer|abort_offer|counter_offer_v2)")
def trade_action(h, trade_id, action):
    t, me = my_trade(h, trade_id), h.user
    last = t["offers"][-1]
    last_is_mine = last["from_sender"] == (me == t["sender"])
    if action == "abort_offer":
        if t["status"] != ACCEPTED:
            raise bad("Only an accepted trade can be aborted.")
        t.update(status=ABORTED, status_change_by=me)
        touch(t)
        return S.trade_json(t, me)
    if t["status"] != IN_NEGOTIATION:
        raise bad("This trade is no longer in negotiation.")
    if action == "cancel_offer":
        if not last_is_mine:
            raise bad("Only the sender of the last offer can cancel it.")
        t.update(status=CANCELED, status_change_by=me)
    elif last_is_mine:
        raise bad("The last offer is yours; wait for the other user to answer it.")
    elif action == "decline_offer":
        t.update(status=DECLINED, status_change_by=me)
    elif action == "accept_offer":
        games = S.offer_games(last)
        if any(not S.available(S.inventory[g]) for g in games):
            raise bad("One of the games in this offer is no longer available.")
        t.update(status=ACCEPTED, status_change_by=me)
        for other in S.trades.values():  # the games are taken: open trades asking for them are auto-declined
            if other["status"] == IN_NEGOTIATION and set(games) & set(S.offer_games(other["offers"][-1])):
                other.update(status=AUTO_DECLINED, status_change_by=None)
                touch(other)
    else:  # counter_offer_v2: game1..3 are the other party's games; my side of the last offer stays
        b = h.body
        if b.get("pk") not in (None, "") and str(b["pk"]) != str(t["id"]):
            raise field_error("pk", "Does not match the trade in the address.")
        other = t["receiver"] if me == t["sender"] else t["sender"]
        theirs = pick_games(b, "game", other, "the other user's")
        offer = {"id": S.new_id("offer"), "from_sender": me == t["sender"], "created": now(), "updated": now(),
                 "message": b.get("message") or None}
        if me == t["sender"]:
            offer.update(sender_games=list(last["sender_games"]), receiver_games=theirs)
        else:
            offer.update(sender_games=theirs, receiver_games=list(last["receiver_games"]))
        t["offers"].append(offer)
        return S.trade_json(t, me)
    touch(t)
    return S.trade_json(t, me)


@route("POST", r"/api/trades/my/current_trades/(\d+)/hide_trade")
def hide_trade(h, trade_id):
    t = my_trade(h, trade_id)
    t["hidden_by"].add(h.user)
    return {"id": t["id"]}


@route("POST", r"/api/trades/my/accepted_trades/(\d+)/request_contact_details")
def request_contact_details(h, trade_id):
    t = my_trade(h, trade_id)
    if t["status"] not in (ACCEPTED, DELIVERED):
        raise bad("Contact details can only be requested for an accepted trade.")
    side = "sender" if h.user == t["sender"] else "receiver"
    t[side + "_requested_contact_details"] = True
    return S.trade_json(t, h.user)


@route("POST", r"/api/trades/my/reviews")
def review_trade(h):
    b = h.body
    trade_id = as_int(b.get("trade"), "trade")
    t = S.trades.get(trade_id)
    if t is None or h.user not in (t["sender"], t["receiver"]):
        raise field_error("trade", 'Invalid pk "%s" - object does not exist.' % trade_id)
    if t["status"] not in (ACCEPTED, DELIVERED):
        raise bad("Only an accepted trade can be rated.")
    rating = as_int(b.get("rating"), "rating")
    if not 1 <= rating <= 5:
        raise field_error("rating", "Rating must be between 1 and 5.")
    side = "sender" if h.user == t["sender"] else "receiver"
    review = t["reviews"].get(side)
    if review is None:
        review = t["reviews"][side] = {"id": S.new_id("review"), "created": now()}
    review.update(rating=rating, comment=str(b.get("comment") or ""), updated=now())
    if t["status"] == ACCEPTED and len(t["reviews"]) == 2:  # both sides rated: the games changed hands
        t["status"] = DELIVERED
        for g in S.offer_games(t["offers"][-1]):
            S.inventory[g].update(traded=True, traded_on=now(), updated=now())
        touch(t)
    return S.trade_json(t, h.user)


@route("POST", r"/api/push_notifications/tokens/(add|remove)")
def push_token(h, action):
    token = h.body.get("token")
    if not token:
        raise field_error("token", "This field is required.")
    tokens = S.users[h.user]["push_tokens"]
    if action == "add":
        tokens.add(token)
    else:
        tokens.discard(token)
    return {"detail": "ok"}


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    server_version = "TrophiesStandIn/1.0"
    protocol_version = "HTTP/1.1"

    def arg(self, name):
        values = self.query.get(name)
        return values[-1] if values else None

    def args(self, name):
        return self.query.get(name, [])

    def paged(self, items, to_json):
        try:
            page = int(self.arg("page") or 1)
        except ValueError:
            page = 0
        pages = max(1, -(-len(items) // PAGE_SIZE))
        if not 1 <= page <= pages:
            raise bad("Invalid page.", 404)
        host = self.headers.get("X-Forwarded-Host") or self.headers.get("Host") or "127.0.0.1"

        def link(n):
            query = {k: v for k, v in self.query.items() if k != "page"}
            query["page"] = [str(n)]
            return "https://%s%s?%s" % (host, self.url_path, urlencode(query, doseq=True, safe=","))
        return {"count": len(items), "next": link(page + 1) if page < pages else None,
                "previous": link(page - 1) if page > 1 else None,
                "results": [to_json(x) for x in items[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]]}

    def serve(self, method):
        parts = urlsplit(self.path)
        self.url_path, self.query = parts.path, parse_qs(parts.query, keep_blank_values=True)
        try:
            length = int(self.headers.get("Content-Length") or 0)
            raw = self.rfile.read(length) if length > 0 else b""
            if method == "GET" and self.url_path.startswith("/media/"):
                with LOCK:
                    item = S.media(self.url_path[len("/media/"):])
                if item:
                    return self.send(200, item[0], item[1])
                raise not_found()
            try:
                self.body = json.loads(raw.decode("utf-8")) if raw.strip() else {}
            except (UnicodeDecodeError, ValueError) as e:
                raise bad("JSON parse error - %s" % e)
            if not isinstance(self.body, dict):
                raise bad("Expected a JSON object in the request body.")
            with LOCK:
                status, reply = 200, self.dispatch(method)
        except ApiError as e:
            status, reply = e.status, e.body
        except Exception:
            traceback.print_exc()
            status, reply = 500, {"detail": "Server error."}
        self.send(status, "application/json", json.dumps(reply).encode("utf-8"))

    def dispatch(self, method):
        path = re.sub(r"/+", "/", self.url_path).rstrip("/") or "/"
        allowed = []
        for route_method, pattern, fn, public in ROUTES:
            m = pattern.fullmatch(path)
            if not m:
                continue
            if route_method != method:
                allowed.append(route_method)
                continue
            self.user = None if public else self.authenticate()
            return fn(self, *m.groups())
        if allowed:
            raise bad('Method "%s" not allowed.' % method, 405)
        raise not_found()

    def authenticate(self):
        parts = (self.headers.get("Authorization") or "").split()
        if len(parts) != 2 or parts[0].lower() != "token":
            raise bad("Authentication credentials were not provided.", 401)
        uid = S.tokens.get(parts[1])
        if uid is None:
            raise bad("Invalid token.", 401)
        return uid

    def send(self, status, content_type, data):
        self.send_response(status)
        self.send_header("Content-Type", content_type + ("; charset=utf-8" if content_type.endswith("json") else ""))
        self.send_header("Content-Length", str(len(data)))
        if status == 401:
            self.send_header("WWW-Authenticate", "Token")
        self.end_headers()
        self.wfile.write(data)


for _method in ("GET", "POST", "PUT", "DELETE", "PATCH"):
    setattr(Handler, "do_" + _method, lambda self, m=_method: self.serve(m))


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the Trophies app's REST backend.")
    parser.add_argument("--port", type=int, default=8000, help="port on 127.0.0.1; 0 takes a free one")
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    options = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", options.port), Handler)
    server.daemon_threads = True
    port = server.server_address[1]
    global S
    S = Store(options.data, "http://127.0.0.1:%d" % port)
    print(port, flush=True)

    def stop(signum, frame):
        raise KeyboardInterrupt
    signal.signal(signal.SIGTERM, stop)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
    sys.exit(0)


if __name__ == "__main__":
    main()
