#!/usr/bin/env python3
"""Builds transcription.db beside this file, the app's dictionary: python3 transcription.py

Two tables with the same columns, transcriptions (British) and transcriptions_us (American).
A row's transcription is its UTF-8 IPA XORed with the key "<priority * byte length><word>",
which TranscriptionDb.xorWithKey undoes. Rows of one word take priority 1, 2, ... in the order
below. Columns of ROWS: word | pos | British | American | weak | context; weak and context are
given for weak forms only. Letters and prefixes serve no suffix rule (flexible 0).
"""
import os
import sqlite3

VERSION = 5  # the version that TranscriptionDb opens

ROWS = """
the|det,|ðiː|ðiː
the|det,|ði|ði|1|~ [aeiouAEIOU]
the|det,|ðə|ðə|1|~ [^aeiouAEIOU]
to|prep,|tuː|tuː
to|prep,|tʊ|tʊ|1|~ [aeiouAEIOU]
to|prep,|tə|tə|1|~ [^aeiouAEIOU]
a|det,n,|eɪ|eɪ
a|det,|ə|ə|1|~ [^aeiouAEIOU]
be|v,|biː|biː
of|prep,|ɒv|ʌv
and|conj,|ænd|ænd
in|prep,|ɪn|ɪn
that|pron,conj,|ðæt|ðæt
have|v,|hæv|hæv
i|pron,n,|aɪ|aɪ
it|pron,|ɪt|ɪt
for|prep,|fɔː|fɔr
not|adv,|nɒt|nɑt
on|prep,|ɒn|ɑn
with|prep,|wɪð|wɪð
he|pron,|hiː|hiː
as|conj,|æz|æz
you|pron,|juː|juː
do|v,|duː|duː
at|prep,|æt|æt
this|pron,|ðɪs|ðɪs
but|conj,|bʌt|bʌt
his|pron,|hɪz|hɪz
by|prep,|baɪ|baɪ
from|prep,|frɒm|frʌm
they|pron,|ðeɪ|ðeɪ
we|pron,|wiː|wiː
say|v,|seɪ|seɪ
her|pron,|hɜː|hɜr
she|pron,|ʃiː|ʃiː
or|conj,|ɔː|ɔr
an|det,|æn|æn
will|v,n,|wɪl|wɪl
my|pron,|maɪ|maɪ
one|n,|wʌn|wʌn
all|det,|ɔːl|ɔl
would|v,|wʊd|wʊd
there|adv,|ðɛə|ðɛr
their|pron,|ðɛə|ðɛr
what|pron,|wɒt|wʌt
so|adv,|səʊ|soʊ
up|adv,|ʌp|ʌp
out|adv,|aʊt|aʊt
if|conj,|ɪf|ɪf
about|prep,|əˈbaʊt|əˈbaʊt
who|pron,|huː|huː
get|v,|ɡɛt|ɡɛt
which|pron,|wɪtʃ|wɪtʃ
go|v,|ɡəʊ|ɡoʊ
me|pron,|miː|miː
when|adv,|wɛn|wɛn
make|v,|meɪk|meɪk
can|v,|kæn|kæn
like|v,prep,|laɪk|laɪk
time|n,|taɪm|taɪm
no|det,|nəʊ|noʊ
just|adv,|dʒʌst|dʒʌst
him|pron,|hɪm|hɪm
know|v,|nəʊ|noʊ
take|v,|teɪk|teɪk
people|n,|ˈpiːp(ə)l|ˈpiːpəl
into|prep,|ˈɪntuː|ˈɪntuː
year|n,|jɪə|jɪr
your|pron,|jɔː|jɔr
good|adj,|ɡʊd|ɡʊd
some|det,|sʌm|sʌm
could|v,|kʊd|kʊd
them|pron,|ðɛm|ðɛm
see|v,|siː|siː
other|adj,|ˈʌðə|ˈʌðər
than|conj,|ðæn|ðæn
then|adv,|ðɛn|ðɛn
now|adv,|naʊ|naʊ
look|v,|lʊk|lʊk
only|adv,|ˈəʊnli|ˈoʊnli
come|v,|kʌm|kʌm
its|pron,|ɪts|ɪts
over|prep,adv,pref,|ˈəʊvə|ˈoʊvər
think|v,|θɪŋk|θɪŋk
also|adv,|ˈɔːlsəʊ|ˈɔlsoʊ
back|n,adv,|bæk|bæk
after|prep,|ˈɑːftə|ˈæftər
use|v,|juːz|juːz
two|n,|tuː|tuː
how|adv,|haʊ|haʊ
our|pron,|ˈaʊə|ˈaʊər
work|v,n,|wɜːk|wɜrk
first|adj,|fɜːst|fɜrst
well|adv,|wɛl|wɛl
way|n,|weɪ|weɪ
even|adv,|ˈiːv(ə)n|ˈiːvən
new|adj,|njuː|nuː
want|v,|wɒnt|wɑnt
because|conj,|bɪˈkɒz|bɪˈkɔz
any|det,|ˈɛni|ˈɛni
these|pron,|ðiːz|ðiːz
give|v,|ɡɪv|ɡɪv
day|n,|deɪ|deɪ
most|det,|məʊst|moʊst
us|pron,|ʌs|ʌs
is|v,|ɪz|ɪz
are|v,|ɑː|ɑr
was|v,|wɒz|wʌz
here|adv,|hɪə|hɪr
far|adj,|fɑː|fɑr
away|adv,|əˈweɪ|əˈweɪ
read|v,|riːd|riːd
read|v,|rɛd|rɛd
live|v,|lɪv|lɪv
live|adj,|laɪv|laɪv
lead|v,|liːd|liːd
lead|n,|lɛd|lɛd
record|n,|ˈrɛkɔːd|ˈrɛkərd
record|v,|rɪˈkɔːd|rɪˈkɔrd
apple|n,|ˈæp(ə)l|ˈæpəl
cat|n,|kæt|kæt
dog|n,|dɒɡ|dɔɡ
box|n,|bɒks|bɑks
walk|v,n,|wɔːk|wɔk
play|v,n,|pleɪ|pleɪ
happy|adj,|ˈhæpi|ˈhæpi
nation|n,|ˈneɪʃ(ə)n|ˈneɪʃən
basic|adj,|ˈbeɪsɪk|ˈbeɪsɪk
write|v,|raɪt|raɪt
adapt|v,|əˈdæpt|əˈdæpt
organization|n,|ˌɔːɡ(ə)naɪˈzeɪʃ(ə)n|ˌɔrɡənəˈzeɪʃən
realize|v,|ˈrɪəlaɪz|ˈriːəlaɪz
super|pref,|ˈsuːpə|ˈsuːpər
multi|pref,|ˈmʌlti|ˈmʌlti
re|pref,|riː|riː
un|pref,|ʌn|ʌn
"""

LETTERS = {
    'a': ('eɪ', 'eɪ'), 'b': ('biː', 'biː'), 'c': ('siː', 'siː'), 'd': ('diː', 'diː'),
    'e': ('iː', 'iː'), 'f': ('ɛf', 'ɛf'), 'g': ('dʒiː', 'dʒiː'), 'h': ('eɪtʃ', 'eɪtʃ'),
    'i': ('aɪ', 'aɪ'), 'j': ('dʒeɪ', 'dʒeɪ'), 'k': ('keɪ', 'keɪ'), 'l': ('ɛl', 'ɛl'),
    'm': ('ɛm', 'ɛm'), 'n': ('ɛn', 'ɛn'), 'o': ('əʊ', 'oʊ'), 'p': ('piː', 'piː'),
    'q': ('kjuː', 'kjuː'), 'r': ('ɑː', 'ɑr'), 's': ('ɛs', 'ɛs'), 't': ('tiː', 'tiː'),
    'u': ('juː', 'juː'), 'v': ('viː', 'viː'), 'w': ('ˈdʌb(ə)ljuː', 'ˈdʌbəljuː'),
    'x': ('ɛks', 'ɛks'), 'y': ('waɪ', 'waɪ'), 'z': ('zɛd', 'ziː'),
}


def encode(ipa, word, priority):
    buf = ipa.encode('utf-8')
    key = '%d%s' % (priority * len(buf), word)
    return bytes(b ^ (ord(key[i % len(key)]) & 0xFF) for i, b in enumerate(buf))


def rows():
    # The letters a and i are words too: their rows above stand for both.
    words = [line.split('|') for line in ROWS.strip().splitlines()]
    known = {fields[0] for fields in words}
    for letter, (gb, us) in sorted(LETTERS.items()):
        if letter not in known:
            words.append([letter, 'n,', gb, us, '0', None, '0'])
    priorities = {}
    for fields in words:
        word, pos, gb, us = fields[:4]
        weak = int(fields[4]) if len(fields) > 4 else 0
        context = fields[5] if len(fields) > 5 else None
        flexible = int(fields[6]) if len(fields) > 6 else int(weak == 0 and 'pref,' not in pos)
        priorities[word] = priorities.get(word, 0) + 1
        yield word, pos, gb, us, weak, context, flexible, priorities[word]


def main():
    path = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'transcription.db')
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    for table in ('transcriptions', 'transcriptions_us'):
        db.execute('CREATE TABLE %s (word TEXT COLLATE NOCASE, transcription BLOB, priority INTEGER,'
                   ' pos TEXT, context TEXT, weak INTEGER, flexible INTEGER)' % table)
        db.execute('CREATE INDEX %s_word ON %s (word)' % (table, table))
    for word, pos, gb, us, weak, context, flexible, priority in rows():
        for table, ipa in (('transcriptions', gb), ('transcriptions_us', us)):
            db.execute('INSERT INTO %s VALUES (?, ?, ?, ?, ?, ?, ?)' % table,
                       (word, encode(ipa, word, priority), priority, pos, context, weak, flexible))
    db.execute('PRAGMA user_version = %d' % VERSION)
    db.commit()
    db.execute('VACUUM')
    db.close()


if __name__ == '__main__':
    main()
